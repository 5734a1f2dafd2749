/*
 * Robolectric tests that drive the account screens against the server from ServerTestBase: login,
 * registration, logout, switching account, and the profile's dynamics, favourites and history
 * pages. Each test builds real activities, types into fields and clicks. It then waits for network
 * work with waitFor and checks toasts, the USER preferences and the intents started. Screens
 * opened for a result are built from the intent the shadow recorded, and their result is passed
 * back with receiveResult so the profile updates. The uids asserted, 2 for lihua and 3 for a new
 * registration, are what these tests expect the server to assign.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belneto.onlinestudy.net.NetUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {
	/**
	 * Set by profile(). Tests that use main or its shadow call profile() first.
	 */
	private MainActivity main;

	@Before
	public void runTasksAtOnce() {
		// AsyncTasks (the profile's login, my answers) deliver before the screen is used
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Login opened from the profile must end with result code 2 and save name, password and uid in
	 * USER. The label changes only once that result reaches MainActivity.
	 */
	@Test
	public void profileLoginStoresUserAndShowsName() {
		View p = profile();
		assertEquals("点击登陆", text(p, R.id.txt_login));
		p.findViewById(R.id.linear_login).performClick();
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		type(login, R.id.et_usename, "lihua");
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// The login click starts network work, so the test waits until the activity finishes
		// itself instead of asserting at once.
		waitFor(login::isFinishing);
		assertEquals(2, shadowOf(login).getResultCode());
		SharedPreferences user = prefs("USER");
		assertEquals("lihua 654321 2", user.getString("name", "") + " " + user.getString("password", "") + " "
				+ user.getString("uid", ""));
		// The two activities were built separately, so the result is handed over explicitly. This
		// delivery is what turns the label into the user's name.
		shadowOf(main).receiveResult(req.intent, 2, shadowOf(login).getResultIntent());
		assertEquals("lihua", text(p, R.id.txt_login));
	}

	/**
	 * A wrong password and an unreachable server each give their own toast. In both cases the
	 * button stays clickable for another try, the screen stays open and no uid is stored.
	 */
	@Test
	public void loginRefusesWrongPasswordAndMissingServer() {
		LoginActivity login = start(LoginActivity.class, "text", "点击登陆");
		type(login, R.id.et_usename, "xiaoming");
		type(login, R.id.et_password, "654321");
		View button = login.findViewById(R.id.btn_login);
		button.performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isClickable());
		// With the server stopped, the same click fails to connect, which NetUtils reports as
		// Error.
		server.stop();
		button.performClick();
		waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isClickable());
		assertFalse(login.isFinishing());
		assertFalse(prefs("USER").contains("uid"));
	}

	/**
	 * Every form below fails a local check. The toast names the rule, the screen stays open and
	 * nothing is registered, which the login check afterwards confirms.
	 */
	@Test
	public void registerChecksInputBeforeSending() {
		RegistActivity reg = start(RegistActivity.class);
		// Each row holds name, password, repeat and the expected toast: an empty name, the
		// three-letter abc, the five-character 12345, then a repeat that differs. abcd passes the
		// name rule in the last two rows while abc fails it.
		String[][] cases = { { "", "123456", "123456", "请填写完整信息" }, { "abc", "123456", "123456", "用户名必须大于4个字符" },
				{ "abcd", "12345", "12345", "密码长度必须大于6个字符" }, { "abcd", "123456", "1234567", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			fill(reg, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(reg.isFinishing());
		// If any case had registered abcd, this login would succeed. A Fail result shows none did.
		assertTrue(NetUtils.loginOfPost("abcd", "123456").contains("<result>Fail</result>"));
		server.stop();
		fill(reg, "abcd", "123456", "123456");
		// With the server down, a valid form gets as far as the network. The loading dialog must
		// close again and the screen must stay open.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertFalse(reg.isFinishing());
	}

	/**
	 * The register link closes login and opens registration. A successful sign-up stores the new
	 * user with uid 3 and closes. Registering the same name again gives a toast and leaves the
	 * screen open.
	 */
	@Test
	public void registerFromLoginLinkLogsInNewUserAndTakesTheName() {
		LoginActivity login = start(LoginActivity.class, "text", "点击登陆");
		login.findViewById(R.id.tv_regist).performClick();
		assertTrue(login.isFinishing());
		// The registration screen is built from exactly the intent login started.
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, next(login)).setup().get();
		fill(reg, "wangwu", "abcdef", "abcdef");
		waitFor(reg::isFinishing);
		SharedPreferences user = prefs("USER");
		assertEquals("wangwu abcdef 3", user.getString("name", "") + " " + user.getString("password", "") + " "
				+ user.getString("uid", ""));
		RegistActivity again = start(RegistActivity.class);
		fill(again, "wangwu", "other1", "other1");
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	/**
	 * Logout shows the stored name and removes both uid and name. Once its result is delivered,
	 * the profile returns to the login prompt with the logout text hidden.
	 */
	@Test
	public void profileLogoutClearsUserAndLabel() {
		login("1", "xiaoming", "123456");
		View p = profile();
		assertEquals("xiaoming", text(p, R.id.txt_login));
		p.findViewById(R.id.linear_login).performClick();
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		LogoutActivity out = Robolectric.buildActivity(LogoutActivity.class, req.intent).setup().get();
		assertEquals("xiaoming", ((TextView) out.findViewById(R.id.txt_logout_usename)).getText().toString());
		out.findViewById(R.id.btn_logout).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(out.isFinishing());
		assertFalse(prefs("USER").contains("uid") || prefs("USER").contains("name"));
		// Whatever code and intent logout set are passed on unchanged.
		shadowOf(main).receiveResult(req.intent, shadowOf(out).getResultCode(), shadowOf(out).getResultIntent());
		assertEquals("点击登陆", text(p, R.id.txt_login));
		assertEquals(View.GONE, p.findViewById(R.id.txt_logout).getVisibility());
	}

	/**
	 * Switching account finishes the logout screen and opens login.
	 */
	@Test
	public void switchAccountForgetsUidAndOpensLogin() {
		login("1", "xiaoming", "123456");
		LogoutActivity out = start(LogoutActivity.class, "name", "xiaoming");
		out.findViewById(R.id.btn_change_acount).performClick();
		// The uid is overwritten with 0, not removed, so a contains check on uid would still find
		// it.
		assertEquals("0", prefs("USER").getString("uid", ""));
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
		assertTrue(out.isFinishing());
	}

	/**
	 * Stored credentials alone do not count as logged in. With the server stopped, the profile
	 * shows the login prompt, and tapping it opens login.
	 */
	@Test
	public void profileWithoutServerOffersLogin() {
		login("1", "xiaoming", "123456");
		server.stop();
		View p = profile();
		assertEquals("点击登陆", text(p, R.id.txt_login));
		assertEquals(View.GONE, p.findViewById(R.id.txt_logout).getVisibility());
		p.findViewById(R.id.linear_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
	}

	/**
	 * Without a login, the dynamics, favourites and history entries only show a toast and start
	 * nothing. The update check and both info pages open, and each info page's return area
	 * finishes it.
	 */
	@Test
	public void profileAsksForLoginShowsBadgeAndOpensUpdateCheckAndAboutPages() {
		// A count of 3 in askCount must appear as the badge text 3.
		prefs("askCount").edit().putInt("count", 3).commit();
		View p = profile();
		assertEquals("3", text(p, R.id.txt_dynamic_count));
		for (int id : new int[] { R.id.oneself_dynamic, R.id.oneself_fav, R.id.oneself_recording }) {
			// Cleared each round so the assertion sees this click's toast, not the one from the
			// previous entry.
			ShadowToast.reset();
			p.findViewById(id).performClick();
			assertEquals("亲您还没有登陆呢!", ShadowToast.getTextOfLatestToast());
			// Also consumes nothing: a started activity would make this non-null.
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		p.findViewById(R.id.oneself_refresh).performClick();
		assertEquals(RefreshActivity.class.getName(), next(main).getComponent().getClassName());

		p.findViewById(R.id.oneself_about_hdwk).performClick();
		Activity about = Robolectric.buildActivity(AboutHDWKActivity.class, next(main)).setup().get();
		about.findViewById(R.id.relative_about_hdwk_return).performClick();
		assertTrue(about.isFinishing());
		p.findViewById(R.id.oneself_content_hdwk).performClick();
		Activity content = Robolectric.buildActivity(ContentHDWKActivity.class, next(main)).setup().get();
		content.findViewById(R.id.relative_content_hdwk_return).performClick();
		assertTrue(content.isFinishing());
	}

	/**
	 * Logged in as lihua, the dynamics screen lists 2 asks and 1 answer on its two pages. The
	 * radio buttons and the pager stay in step. An ask row opens with question_id and vid both 3,
	 * and an answer row opens the chat screen for its question.
	 */
	@Test
	public void dynamicsShowMyAsksAndAnswers() throws Exception {
		login("2", "lihua", "654321");
		prefs("askCount").edit().putInt("count", 2).commit();
		View p = profile();
		assertEquals("2", text(p, R.id.txt_dynamic_count));
		p.findViewById(R.id.oneself_dynamic).performClick();
		// Opening dynamics empties the badge and writes 0 to the count. The default of -1 proves
		// the key was written, not just absent.
		assertEquals("", text(p, R.id.txt_dynamic_count));
		assertEquals(0, prefs("askCount").getInt("count", -1));
		DynamicActivity dyn = Robolectric.buildActivity(DynamicActivity.class, next(main)).setup().get();
		ListView asks = page(dyn, R.id.viewpage_ask, 0).findViewById(R.id.listview_my_ask);
		ListView answers = page(dyn, R.id.viewpage_ask, 1).findViewById(R.id.listview_my_respond);
		// Both pages fill from network replies, so the test waits until each list has an adapter
		// before counting rows.
		waitFor(() -> asks.getAdapter() != null && answers.getAdapter() != null);
		assertEquals(2, asks.getCount());
		assertEquals("矩阵乘法满足交换律吗?", text(row(asks, 1), R.id.txt_my_ask_content));
		assertEquals(1, answers.getCount());
		assertEquals("调用 main 时还没有对象。", text(row(answers, 0), R.id.txt_my_respond_content_listview));

		ViewPager pager = (ViewPager) dyn.findViewById(R.id.viewpage_ask);
		dyn.findViewById(R.id.rb_my_respond).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) dyn.findViewById(R.id.rb_my_ask)).isChecked());

		asks.performItemClick(row(asks, 1), 1, 1);
		Intent ask = next(dyn);
		assertEquals("3 3", ask.getStringExtra("question_id") + " " + ask.getStringExtra("vid"));
		answers.performItemClick(row(answers, 0), 0, 0);
		InChatVideoActivity chat = Robolectric.buildActivity(InChatVideoActivity.class, next(dyn)).setup().get();
		assertEquals("main 方法为什么是 static?", text(chat.getWindow().getDecorView(), R.id.txt_in_chat_user_question));
		// The reply count label fills from a separate request, so the test waits for its text.
		waitFor(() -> "1评论".equals(text(chat.getWindow().getDecorView(), R.id.txt_in_chat_bottom_reply)));

		// logged out, the page's view made again shows nobody's asks
		prefs("USER").edit().clear().commit();
		// The pager's page fragment is found by its switcher tag. Detaching and attaching it again
		// rebuilds its view after USER was cleared.
		FragmentManager fm = dyn.getSupportFragmentManager();
		Fragment askPage = fm.findFragmentByTag("android:switcher:" + R.id.viewpage_ask + ":0");
		fm.beginTransaction().detach(askPage).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(askPage).commit();
		fm.executePendingTransactions();
		// The sleep gives a worker thread time to finish. Idling the main looper then runs
		// anything it posted, so an adapter set late would still be caught.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ListView) askPage.getView().findViewById(R.id.listview_my_ask)).getAdapter());
	}

	/**
	 * A favourite added directly through NetUtils makes the list 2 videos long. The second row
	 * opens details with vid 4 and its title. Search rejects blank input and trims anything else
	 * before forwarding it.
	 */
	@Test
	public void favouritesListServerFavouritesAndSearch() {
		login("1", "xiaoming", "123456");
		NetUtils.favVideOfGet("1", "4");
		View p = profile();
		p.findViewById(R.id.oneself_fav).performClick();
		FavVideoActivity fav = Robolectric.buildActivity(FavVideoActivity.class, next(main)).setup().get();
		ListView list = (ListView) fav.findViewById(R.id.listview_function_fav);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		assertEquals("函数的极限", text(row(list, 1), R.id.txt_function_video_title));
		list.performItemClick(row(list, 1), 1, 1);
		// The details screen may be started after background work, so the test waits for the
		// intent to appear.
		Intent details = waitForNext(fav);
		assertEquals(MoveDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("4 函数的极限", details.getStringExtra("vid") + " " + details.getStringExtra("title"));

		// A query of only spaces counts as empty: it shows a toast and starts no activity.
		fav.onQueryTextSubmit("  ");
		assertEquals("亲你还没有输入要搜索的内容呢!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fav).getNextStartedActivity());
		fav.onQueryTextSubmit(" 极限 ");
		Intent search = next(fav);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("极限", search.getStringExtra("searchContent"));
	}

	/**
	 * Saving 10 seconds of video 3 through NetUtils leaves 2 history rows. Tapping the first row
	 * opens details for vid 1 with its title.
	 */
	@Test
	public void historyListsWatchedVideos() {
		login("1", "xiaoming", "123456");
		NetUtils.VideoHistoryOfGet("1", "3", 10f);
		View p = profile();
		p.findViewById(R.id.oneself_recording).performClick();
		RecordActivity rec = Robolectric.buildActivity(RecordActivity.class, next(main)).setup().get();
		ListView list = (ListView) rec.findViewById(R.id.listview_recording);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		assertEquals("矩阵运算", text(row(list, 1), R.id.txt_function_video_title));
		list.performItemClick(row(list, 0), 0, 0);
		Intent details = waitForNext(rec);
		assertEquals(MoveDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1 Java 入门", details.getStringExtra("vid") + " " + details.getStringExtra("title"));
	}

	/** Starts the main screen as the splash does and returns the profile tab's view. */
	private View profile() {
		// Each call builds a fresh MainActivity and replaces main, so a test should call it once
		// and keep the returned view.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return page(main, R.id.viewpage, 0);
	}

	/**
	 * FragmentPagerAdapter tags each page android:switcher:<pager id>:<index>, so a page's
	 * fragment is found without going through the adapter. This throws if the page has not been
	 * created yet.
	 */
	private static View page(FragmentActivity a, int pager, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i).getView();
	}

	/**
	 * A fresh row is built from the adapter instead of reading a laid-out child, so rows off
	 * screen or not yet drawn can still be checked.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Overwrites all three fields before each click, so the same activity can be reused for every
	 * case.
	 */
	private static void fill(RegistActivity reg, String name, String password, String again) {
		type(reg, R.id.et_regist_username, name);
		type(reg, R.id.et_regist_password, password);
		type(reg, R.id.et_regist_again_password, again);
		reg.findViewById(R.id.btn_regist).performClick();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Peeks first so that waiting does not consume the intent, then takes it.
	 */
	private static Intent waitForNext(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	/**
	 * Reads through the application context, the same preference files the activities write.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
