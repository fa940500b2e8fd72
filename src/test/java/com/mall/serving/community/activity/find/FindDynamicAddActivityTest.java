/*
 * Taps the top-right button on the add screen with nothing typed, then checks four outcomes: the
 * toast, the activity still open, no local DynamicInfo row for test01 and no server dynamics row.
 */
package com.mall.serving.community.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.mall.ServerTestBase;
import com.mall.serving.community.model.DynamicInfo;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindDynamicAddActivityTest extends ServerTestBase {

	/** 发表 without text is refused on the screen: nothing is kept, nothing sent. */
	@Test
	public void emptyDynamicRefused() throws Exception {
		login("test01");
		// Binds the location service before the add activity is built, as every test here that
		// opens the add screen does.
		FindDynamicUserActivityTest.locationService();
		FindDynamicAddActivity add = Robolectric.buildActivity(FindDynamicAddActivity.class).setup().get();
		add.findViewById(R.id.top_right).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertNull(DbUtils.create(add).findFirst(Selector.from(DynamicInfo.class).where("userId", "=", "test01")));
		assertEquals(0, server().rows("dynamics").size());
	}
}
