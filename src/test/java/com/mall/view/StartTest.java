/*
 * Checks the launch screens with Robolectric alone, with no server base. OneLoad looks up the
 * LoadImage row stored under Util.version in the xUtils database. With no row, it shows a
 * five-page guide; tapping the last page stores the row with useCount "use" and starts
 * Lin_MainFrame. With such a row, it starts LoadFrame, which starts Lin_MainFrame within two
 * seconds of main-looper time. Another test checks that the application's onCreate lets the main
 * thread make network calls.
 */
package com.mall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;

import dalvik.system.BlockGuard;

import com.lidroid.xutils.DbUtils;
import com.mall.model.LoadImage;
import com.mall.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** First launch: the guide pages; tapping the last one stores the version's row and opens the home. */
	@Test
	public void firstLaunchShowsGuideThenHome() throws Exception {
		// A fresh test environment has no row for the current version, which is what makes this a
		// first launch.
		assertNull(DbUtils.create(RuntimeEnvironment.getApplication()).findById(LoadImage.class, Util.version));
		OneLoad guide = Robolectric.buildActivity(OneLoad.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.load_image);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		// Idling lets the pager settle on page 4 before its last attached child is tapped as the
		// fifth page.
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(Lin_MainFrame.class.getName(), next.getComponent().getClassName());
		// The stored useCount "use" is the same value the later-launch test saves to skip the
		// guide.
		assertEquals("use", DbUtils.create(guide).findById(LoadImage.class, Util.version).getUseCount());
	}

	/** On a device at target SDK 30 the main thread starts refusing network calls; the app lifts that for its screens' calls. */
	@Test
	public void appLetsTheMainThreadReachTheServer() {
		// Under this policy, any network call on this thread makes the thread throw.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeathOnNetwork().build());
		RuntimeEnvironment.getApplication().onCreate();
		// BlockGuard's onNetwork is the check made before a network call, so the test passes only
		// if the policy set by onCreate no longer throws here.
		BlockGuard.getThreadPolicy().onNetwork();
	}

	/** A later launch goes on through the splash to the home. */
	@Test
	public void laterLaunchGoesThroughSplash() throws Exception {
		LoadImage seen = new LoadImage();
		seen.setUseCount("use");
		// A saved row with useCount "use" stands for an earlier launch.
		DbUtils.create(RuntimeEnvironment.getApplication()).save(seen);
		OneLoad guide = Robolectric.buildActivity(OneLoad.class).setup().get();
		Intent splash = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoadFrame.class.getName(), splash.getComponent().getClassName());
		ActivityController<LoadFrame> load = Robolectric.buildActivity(LoadFrame.class, splash).setup();
		// Advances the main looper's clock by two seconds, which runs the delayed step LoadFrame
		// posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Lin_MainFrame.class.getName(),
				shadowOf(load.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
