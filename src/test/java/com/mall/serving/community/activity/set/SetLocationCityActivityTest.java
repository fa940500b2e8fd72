/*
 * Checks the city picker: its list is the located city, then 13 hot cities, then the server's
 * level-2 areas, which are also saved to the local database. Tapping a row finishes the screen and
 * returns the name in the "city" extra.
 */
package com.mall.serving.community.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.find.FindDynamicUserActivityTest;
import com.mall.serving.community.model.CityInfo;
import com.mall.view.App;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetLocationCityActivityTest extends ServerTestBase {

	/** The located city, the hot cities and the server's level-2 areas (A to Z); a tap returns the city. */
	@Test
	public void pickACity() throws Exception {
		login("test01");
		FindDynamicUserActivityTest.locationService();
		SetLocationCityActivity city = Robolectric.buildActivity(SetLocationCityActivity.class).setup().get();
		final ListView list = (ListView) city.findViewById(R.id.lv_voip_contact);
		// The adapter is set only once loading ends, so the test waits for it.
		waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		assertEquals("成都市", ((CityInfo) adapter.getItem(0)).getAreaName());
		// 1 located city + 13 hot cities + 7 server areas = 21 rows.
		assertEquals(1 + 13 + 7, adapter.getCount());
		// The same 7 areas are stored in the xUtils database as CityInfo rows.
		assertEquals(7, DbUtils.create(App.getContext()).findAll(CityInfo.class).size());
		int mianyang = -1;
		// Starts at 14, past the located city at 0 and the hot cities at 1 to 13, so the match is
		// a server area. If no row matches, mianyang stays -1.
		for (int i = 14; i < adapter.getCount(); i++)
			if ("绵阳市".equals(((CityInfo) adapter.getItem(i)).getAreaName()))
				mianyang = i;
		// The tap is on tv_city inside a freshly built row view, so the click handler is attached
		// to that child view.
		adapter.getView(mianyang, null, list).findViewById(R.id.tv_city).performClick();
		assertTrue(city.isFinishing());
		assertEquals("绵阳市", shadowOf(city).getResultIntent().getStringExtra("city"));
	}
}
