/*
 * Checks app start with the server down: the welcome screen should toast the failure, finish, and
 * start MainActivity, whose pager opens on page 1 with the home fragment.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ServerTestBase {

	@Test
	public void withoutServerSplashToastsAndOpensMain() {
		server.stop();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpage);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("首页", pager.getAdapter().getPageTitle(1));
		// FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
		// this finds the fragment shown at page 1.
		assertEquals(UIMainHome.class, main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpage + ":1").getClass());
	}
}
