/*
 * Checks the share screen for a logged-in user: sharing to QQ through OnekeyShare, and the generic
 * share sheet. The QQ share must carry the registration link built from Web.webImage and the
 * user's id, and report success by toast. The "more" button must open a chooser wrapping an
 * ACTION_SEND intent whose text holds the same link.
 */
package com.mall.serving.voip.acticity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.mall.ServerTestBase;
import com.mall.net.Web;
import com.mall.view.R;
import com.mall.view.service.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

public class VoipMoreShareActivityTest extends ServerTestBase {

	@Test
	public void shareTheRegistrationLink() throws Exception {
		login("test01");
		// the location service answers the bind as on the phone
		LocationService location = Robolectric.buildService(LocationService.class).create().get();
		// Binding LocationService by its component name hands back the real service's binder, so
		// the activity's bindService call gets a connected service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), location.onBind(null));
		VoipMoreShareActivity activity = Robolectric.buildActivity(VoipMoreShareActivity.class).setup().get();
		activity.findViewById(R.id.voip_share_qq).performClick();
		// lastShared holds the parameters of the most recent share, read here by their "platform"
		// and "url" keys.
		Platform.ShareParams shared = OnekeyShare.lastShared();
		assertEquals(QQ.NAME, shared.get("platform"));
		assertEquals("http://" + Web.webImage + "/phone/registe.aspx?unum=test01", shared.get("url"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.voip_share_more).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started intent is the chooser; the ACTION_SEND intent sits inside it under
		// EXTRA_INTENT.
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(true, send.getStringExtra(Intent.EXTRA_TEXT).contains("/phone/registe.aspx?unum=test01"));
	}
}
