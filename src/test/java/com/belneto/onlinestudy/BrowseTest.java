/*
 * Drives the main screen and the browsing screens under Robolectric against a study server,
 * checking what each screen lists and which Intent extras each tap or search starts. The helpers
 * at the bottom carry every test. point sets the onlinestudy.server system property that the app's
 * requests follow. next waits for the next started activity and checks its class, and rows renders
 * each adapter row to read one TextView. build, grid and videoList start a screen and wait for its
 * adapter. Because restartServer and the local HttpServer stubs bind port 0, point must be called
 * again after each of them.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneto.onlinestudy.push.UserPushService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StudyServer;

public class BrowseTest extends ServerTestBase {

	@Test
	public void mainScreenTabsPushBackgroundLoginAndSearch() throws Exception {
		// Logs in first; the wait below expects the start-up requests to carry exactly this name
		// and password.
		login("1", "xiaoming", "123456");
		// Synchronized because the HttpServer handler adds entries from its own thread while
		// waitFor reads them from the test thread.
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort() for point.
		HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recorder.createContext("/", ex -> {
			seen.add(ex.getRequestURI().getPath() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Each request is recorded as "path body" and answered 404 with no body (length -1),
			// so the recorder only observes.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		recorder.start();
		// Pointed before setup so the requests sent while the main screen starts reach the
		// recorder instead of the study server.
		point("http://127.0.0.1:" + recorder.getAddress().getPort());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// one login from MainActivity in the background, one from UIOneself for its label
		waitFor(() -> Collections.frequency(seen, "/login name=xiaoming&password=123456") == 2);
		// The real server's address is restored before the tabs and searches below make requests.
		recorder.stop(0);
		point("http://127.0.0.1:" + server.port());

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpage);
		// The pager opens on index 1, the 首页 page, not on the first tab.
		assertEquals(1, pager.getCurrentItem());
		String tabs = "";
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Each entry is title:fragment class followed by a space, which is why the expected
			// string ends with a space.
			tabs += pager.getAdapter().getPageTitle(i) + ":" + page(main, i).getClass().getSimpleName() + " ";
		}
		assertEquals("个人中心:UIOneself 首页:UIMainHome 分类导航:UIHome 微课:UIFunction ", tabs);
		// Starting the main screen also starts UserPushService.
		assertEquals(UserPushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// A whitespace-only query only shows a toast; no activity is started.
		main.onQueryTextSubmit("  ");
		assertEquals("亲你还没有输入要搜索的内容呢!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// The query is trimmed: " 矩阵 " arrives as searchContent "矩阵".
		main.onQueryTextSubmit(" 矩阵 ");
		Intent intent = next(SearchActivity.class);
		assertEquals("矩阵", intent.getStringExtra("searchContent"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView results = (ListView) search.findViewById(R.id.listview_function);
		assertEquals("矩阵运算;", rows(results, R.id.txt_function_video_title));
		// Tapping the only result opens the details with that video's vid and title.
		click(results, 0);
		intent = next(MoveDetailsActivity.class);
		assertEquals("3", intent.getStringExtra("vid"));
		assertEquals("矩阵运算", intent.getStringExtra("title"));

		// a rotation makes the main screen again, on 首页
		Configuration land = new Configuration(main.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		assertTrue(controller.get() != main);
		assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.viewpage)).getCurrentItem());
	}

	@Test
	public void homeTabShowsSectionsAndOpensThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) page(main, 1).getView().findViewById(R.id.listview_main_home);
		// The home list's adapter is set asynchronously, so a null adapter means the sections have
		// not loaded yet.
		waitFor(() -> list.getAdapter() != null);
		String shown = "";
		// Each section row is rendered once and kept, so the later clicks hit the same views whose
		// header and grid were read.
		View[] sections = new View[list.getAdapter().getCount()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = list.getAdapter().getView(i, null, list);
			shown += ((TextView) sections[i].findViewById(R.id.txt_home_video_listview)).getText() + ":"
					+ rows((AdapterView<?>) sections[i].findViewById(R.id.mygridview_home_two), R.id.txt_home_video_title);
		}
		// Three sections: 计算机 and 数学 with two videos each, 英语 with one.
		assertEquals("计算机:Java 入门;HTML 与 CSS;数学:矩阵运算;函数的极限;英语:英语听力;", shown);

		// Tapping a section header opens ClassifyBodyActivity for 计算机 (category comp) but
		// VideoListActivity for 英语 (category english).
		sections[0].findViewById(R.id.txt_home_video_listview).performClick();
		Intent intent = next(ClassifyBodyActivity.class);
		assertEquals("comp", intent.getStringExtra("category"));
		assertEquals("Java;网页设计;", rows(grid(build(ClassifyBodyActivity.class, intent), R.id.gridview_classify_body),
				R.id.txt_classify_name));
		sections[2].findViewById(R.id.txt_home_video_listview).performClick();
		intent = next(VideoListActivity.class);
		assertEquals("english", intent.getStringExtra("category"));
		assertEquals("英语听力;", rows(videoList(build(VideoListActivity.class, intent)), R.id.txt_function_video_title));
		// Item 1 of the 数学 section's inner grid opens the details of vid 4, with its click count
		// passed as count.
		click((AdapterView<?>) sections[1].findViewById(R.id.mygridview_home_two), 1);
		intent = next(MoveDetailsActivity.class);
		assertEquals("4", intent.getStringExtra("vid"));
		assertEquals("函数的极限", intent.getStringExtra("title"));
		assertEquals("60", intent.getStringExtra("count"));
	}

	@Test
	public void categoryTabLeadsThroughSubCategoriesToVideos() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> roots = (AdapterView<?>) page(main, 2).getView().findViewById(R.id.gridview_classify);
		waitFor(() -> roots.getAdapter() != null);
		// Root categories come in the order 计算机, 数学, 英语.
		assertEquals("计算机;数学;英语;", rows(roots, R.id.txt_classify_name));
		// 英语 goes straight to a video list, while 数学 opens a sub-category grid.
		click(roots, 2);
		assertEquals("english", next(VideoListActivity.class).getStringExtra("category"));
		click(roots, 1);
		ClassifyBodyActivity math = build(ClassifyBodyActivity.class, next(ClassifyBodyActivity.class));
		AdapterView<?> mathGrid = grid(math, R.id.gridview_classify_body);
		assertEquals("线性代数;微积分;", rows(mathGrid, R.id.txt_classify_name));
		click(mathGrid, 0);
		assertEquals("algebra", next(VideoListActivity.class).getStringExtra("category"));
		// 微积分 has a further level, so it opens TwoClassifyBodyActivity, whereas 线性代数 opened a
		// video list.
		click(mathGrid, 1);
		Intent intent = next(TwoClassifyBodyActivity.class);
		assertEquals("calc", intent.getStringExtra("category"));
		AdapterView<?> calcGrid = grid(build(TwoClassifyBodyActivity.class, intent), R.id.gridview_classify_body_two);
		assertEquals("极限;", rows(calcGrid, R.id.txt_classify_name));
		click(calcGrid, 0);
		intent = next(VideoListActivity.class);
		assertEquals("limit", intent.getStringExtra("category"));
		ListView videos = videoList(build(VideoListActivity.class, intent));
		assertEquals("函数的极限;", rows(videos, R.id.txt_function_video_title));
		click(videos, 0);
		intent = next(MoveDetailsActivity.class);
		assertEquals("4", intent.getStringExtra("vid"));
		assertEquals("20:05", intent.getStringExtra("time"));
	}

	@Test
	public void categoryAndListSearchBoxesSearchTheWord() {
		// Each screen's search box behaves alike: blank input toasts, other input opens
		// SearchActivity, whose results searchResults reads.
		ClassifyBodyActivity body = start(ClassifyBodyActivity.class, "category", "math");
		body.onQueryTextSubmit(" ");
		assertEquals("亲你还没有输入要搜索的内容呢!", ShadowToast.getTextOfLatestToast());
		body.onQueryTextSubmit("矩阵");
		assertEquals("矩阵运算;", searchResults());

		TwoClassifyBodyActivity two = start(TwoClassifyBodyActivity.class, "category", "calc");
		two.onQueryTextSubmit(" ");
		assertEquals("亲你还没有输入要搜索的内容呢!", ShadowToast.getTextOfLatestToast());
		two.onQueryTextSubmit("极限");
		assertEquals("函数的极限;", searchResults());

		// The web list's search finds HTML 与 CSS from the lowercase word html.
		start(VideoListActivity.class, "category", "web").onQueryTextSubmit("html");
		assertEquals("HTML 与 CSS;", searchResults());
	}

	@Test
	public void videoListPromptsWhenServerIsDownAndRetries() throws Exception {
		server.stop();
		VideoListActivity list = start(VideoListActivity.class, "category", "java");
		View prompt = list.findViewById(R.id.linear_prompt);
		// With the server down the list shows its retry prompt and hides the loading bar.
		waitFor(() -> prompt.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.linear_bar).getVisibility());
		// restartServer binds a new port and re-points the app before the retry button is tapped.
		restartServer();
		list.findViewById(R.id.btn_again).performClick();
		assertEquals("Java 入门;", rows(videoList(list), R.id.txt_function_video_title));
		assertEquals(View.GONE, prompt.getVisibility());
	}

	@Test
	public void searchPromptsWhenServerIsDown() {
		server.stop();
		SearchActivity search = start(SearchActivity.class, "searchContent", "java");
		waitFor(() -> search.findViewById(R.id.linear_prompt_search).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.linear_bar_search).getVisibility());
	}

	@Test
	public void weikeTabPromptsRetriesListsAndOpensDetailsWithComments() throws Exception {
		// The tab fails first against a stopped server, then gets an empty list from a stub, then
		// succeeds against the real server.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = page(main, 3).getView();
		waitFor(() -> tab.findViewById(R.id.linear_prompt).getVisibility() == View.VISIBLE);
		// a server with no videos yet: an empty list
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The stub answers every path with 200 and an empty videolist.
		empty.createContext("/", ex -> {
			byte[] body = "<videolist></videolist>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		empty.start();
		point("http://127.0.0.1:" + empty.getAddress().getPort());
		tab.findViewById(R.id.btn_again).performClick();
		ListView list = (ListView) tab.findViewById(R.id.listview_function);
		// Waiting for the adapter is enough here, since the empty list appears only once the stub
		// has answered.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getCount());
		empty.stop(0);
		restartServer();
		tab.findViewById(R.id.btn_again).performClick();
		// The adapter already exists now, so the wait is for a non-zero row count instead.
		waitFor(() -> list.getCount() > 0);
		assertEquals("Java 入门;HTML 与 CSS;矩阵运算;函数的极限;英语听力;", rows(list, R.id.txt_function_video_title));
		assertEquals(View.GONE, tab.findViewById(R.id.linear_prompt).getVisibility());
		click(list, 0);
		Intent intent = next(MoveDetailsActivity.class);
		assertEquals("1", intent.getStringExtra("vid"));
		// The result extra includes the text of one of video 1's comments.
		assertTrue(intent.getStringExtra("result").contains("讲得很清楚"));
	}

	private void restartServer() throws Exception {
		// Port 0 gives a new free port each time, which is why point follows.
		server = StudyServer.start(0);
		point("http://127.0.0.1:" + server.port());
	}

	private static void point(String address) {
		// The app reads the server address from this JVM-wide property, so it applies to every
		// screen and request started afterwards.
		System.setProperty("onlinestudy.server", address);
	}

	private static Fragment page(MainActivity main, int position) {
		// Looks up the page fragment by the android:switcher:<pager id>:<position> tag form;
		// findFragmentByTag gives null if that page was never created.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + position);
	}

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume with the given Intent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static AdapterView<?> grid(Activity activity, int id) {
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(id);
		// Blocks until the grid's adapter is set, which happens only after its data arrives.
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	private static ListView videoList(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview_function);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String searchResults() {
		// Consumes the SearchActivity start that a search box just caused, opens it and lists its
		// result titles.
		Intent intent = next(SearchActivity.class);
		ListView list = videoList(build(SearchActivity.class, intent));
		return rows(list, R.id.txt_function_video_title);
	}

	static Intent next(Class<?> type) {
		// A one-element array lets the lambda keep the polled Intent; getNextStartedActivity
		// removes each Intent it returns, so a later call sees the following start.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Fails if the started activity is of another class.
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	static String rows(AdapterView<?> list, int textId) {
		String s = "";
		// Rows are rendered by getView with no recycled view, so rows off screen are read too;
		// each text is followed by ";", so an empty adapter yields "".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s += ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText() + ";";
		}
		return s;
	}

	static void click(AdapterView<?> list, int i) {
		// Passes i as both the position and the id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}
}
