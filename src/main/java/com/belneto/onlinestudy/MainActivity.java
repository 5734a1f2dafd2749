/*
 * Hosts the home screen. On creation it opens a push channel, silently logs in again with stored
 * credentials, and sets up the tabbed pager with its title indicator. The search box hides the
 * logo while open and shows it again when closed. A submitted query is trimmed and, if not empty,
 * passed to `SearchActivity` as "searchContent". The process is killed when the activity is
 * destroyed for good.
 */
package com.belneto.onlinestudy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.Toast;

import com.belneto.onlinestudy.adapter.TabPageIndicatorAdapter;
import com.belneto.onlinestudy.net.NetUtils;
import com.sina.push.PushManager;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

public class MainActivity extends FragmentActivity implements
		OnClickListener, OnQueryTextListener {
	private ImageView ivLogoMain;
	private SearchView searchView;
	private PushManager manager;
	PageIndicator mIndicator; // 标题
	/**
	 * Message code that `handler` compares `what` with before forwarding `searchResult`.
	 */
	private int SEARCH_SUCESS = 0;
	private String searchResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before `setContentView`, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		startUserService();
		// 初始化进行登陆操作
		loginOfInitial();

		searchView = (SearchView) findViewById(R.id.search_head);
		searchView.setSubmitButtonEnabled(true);
		ivLogoMain = (ImageView) findViewById(R.id.iv_logo_main);
		// Opening the search box hides the logo through `onClick`; the close listener below
		// restores it.
		searchView.setOnSearchClickListener(this);
		/** 实现点击关闭的时候，头像显示 **/
		searchView.setOnCloseListener(new OnCloseListener() {

			@Override
			public boolean onClose() {
				ivLogoMain.setVisibility(View.VISIBLE);
				// Returning false lets the SearchView still perform its own default close
				// behaviour.
				return false;
			}
		});
		searchView.setOnQueryTextListener(this);

		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.viewpage);
		// Keeps up to four pages on each side of the current one alive, so their fragments are not
		// torn down when swiping.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(adapter);
		// Starts on the second tab (index 1) rather than the first.
		pager.setCurrentItem(1);

		mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void loginOfInitial() {
		SharedPreferences userPreferences = getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// A missing uid defaults to "0", so after a full logout (keys removed) and after a change
		// of account (uid set to "0") no re-login happens.
		String uid = userPreferences.getString("uid", "0");
		final String userName = userPreferences.getString("name", "");
		final String passWord = userPreferences.getString("password", "");
		if (!uid.equals("0")) {

			// The login reply is ignored; this only sends the stored credentials again off the UI
			// thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 后台重新登陆，结果不做处理
					NetUtils.loginOfPost(userName, passWord);
				}
			}).start();
		}
	}

	private void startUserService() {
		manager = PushManager.getInstance(this.getApplicationContext());
		manager.openChannel("21366", "100", "100");
	}

	@Override
	public void onClick(View v) {
		ivLogoMain.setVisibility(View.GONE);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		System.out.println("提交了" + query);
		// Trimming makes a whitespace-only query count as empty: "  java " becomes "java", while "
		// " becomes "" and shows the toast.
		String key = query.trim();
		if (key.equals("")) {
			Toast.makeText(this, "亲你还没有输入要搜索的内容呢!", Toast.LENGTH_SHORT).show();
		} else {
			onSearch(key);
		}
		// Returning false lets the SearchView also perform its default submit action.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		System.out.println("搜索了" + newText);
		return false;
	}

	private void onSearch(String key) {
		/** 将输入的数据传递到一个新的Activity中去进行搜索 **/
		Intent intent = new Intent(this, SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("searchContent", key);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private Handler handler = new Handler(){

		// Runs on the UI thread; when `what` equals `SEARCH_SUCESS`, it opens `SearchActivity`
		// with the current `searchResult` under the key "searchResult".
		public void handleMessage(android.os.Message msg) {
			/**传递数据到另一个页面**/
			if(msg.what == SEARCH_SUCESS){
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				/**将搜索内容转型为Bundle来传递数据**/
				Bundle bundle = new Bundle();
				bundle.putString("searchResult", searchResult);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		
		
	};
	
	@Override
	protected void onDestroy() {
		// Skips killing the process during rotation and other configuration changes; otherwise
		// `System.exit(0)` ends the process before `super.onDestroy` is reached.
		if (!isChangingConfigurations())
			System.exit(0);
		super.onDestroy();
	}
}
