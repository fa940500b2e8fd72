package com.mall.serving.community.activity.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mall.ServerTestBase;
import com.mall.view.AboutMeFrame;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SetActivityTest extends ServerTestBase {

	/** Each row of 设置 opens its screen; 清除缓存 empties the picture caches. */
	@Test
	public void eachRowOpensItsScreen() {
		login("test01");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		int[] rows = { R.id.tv_blacklist, R.id.tv_private, R.id.tv_set_message, R.id.tv_set_call, R.id.tv_voice_debug,
				R.id.tv_about };
		Class<?>[] screens = { SetBlacklistActivity.class, SetPrivateActivity.class, SetMassageActivity.class,
				SetCallActivity.class, SetVoiceDebugActivity.class, AboutMeFrame.class };
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		SetVoiceDebugActivity voice = Robolectric.buildActivity(SetVoiceDebugActivity.class).setup().get();
		voice.findViewById(R.id.tv_voice_debug).performClick();
		Intent detail = shadowOf(voice).getNextStartedActivity();
		assertEquals(SetVoiceDebugDetailActivity.class.getName(), detail.getComponent().getClassName());
		Robolectric.buildActivity(SetVoiceDebugDetailActivity.class, detail).setup();
		set.findViewById(R.id.tv_clear_cache).performClick();
		assertEquals("清空成功！", ShadowToast.getTextOfLatestToast());
	}
}
