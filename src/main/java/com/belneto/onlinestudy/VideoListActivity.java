/*
 * Lists the videos of the category named in the "category" extra of the starting intent. initView
 * wires the views, shows the loading bar, hides the retry prompt and calls initData. initData
 * fetches the list on a plain worker thread, stores the response in videoListOfGet and signals the
 * handler. Message 0 parses the response and binds FunctionListViewAdapter; message 1 shows the
 * retry prompt, whose button runs initView again. A tapped row sends that video's fields to
 * MoveDetailsActivity, and submitting a search query opens SearchActivity.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.belneto.onlinestudy.adapter.FunctionListViewAdapter;
import com.belneto.onlinestudy.entity.Video;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class VideoListActivity extends Activity implements View.OnClickListener,
		SearchView.OnQueryTextListener {

	/**
	 * Rebuilt on each row tap; the GET_ALL_COMMENTS branch adds to this same bundle, so it needs a
	 * tap to have happened first.
	 */
	private Bundle bundle;
	private Button btnAgain;
	private List<Video> list;
	private LinearLayout layout;
	private LinearLayout linear_prompt;
	private String category;
	private String uid;
	private ListView listView;
	private RelativeLayout relativeReturn;
	private ImageView ivLogoMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		initView();
	}

	/**
	 * 初始化各个控件
	 * 
	 */
	private void initView() {
		SharedPreferences share = getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		uid = share.getString("uid", "0");
		Intent intent = getIntent();
		// getExtras() must carry "category", and its value alone selects which list is requested.
		category = intent.getExtras().getString("category");
		SearchView searchView = (SearchView) findViewById(R.id.search_video_classify_head);// 监听输入文字
		searchView.setSubmitButtonEnabled(true);
		ivLogoMain = (ImageView) findViewById(R.id.iv_logo_video_classify);
		relativeReturn = (RelativeLayout) findViewById(R.id.relative__video_classify_return);
		relativeReturn.setOnClickListener(this);
		searchView.setOnSearchClickListener(this);
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				ivLogoMain.setVisibility(View.VISIBLE);
				return false;
			}
		});
		searchView.setOnQueryTextListener(this);
		btnAgain = (Button) findViewById(R.id.btn_again);
		layout = (LinearLayout) findViewById(R.id.linear_bar);
		// Resets the screen to the loading state each time, so a retry through btn_again shows the
		// bar again and hides the prompt.
		layout.setVisibility(View.VISIBLE);
		linear_prompt = (LinearLayout) findViewById(R.id.linear_prompt);
		linear_prompt.setVisibility(View.GONE);

		btnAgain.setOnClickListener(this);
		initData();
		System.out.println("initView");

	}

	/**
	 * Written by the worker thread in initData and read in the handler; the message is sent only
	 * after the write, so handler message 0 reads a complete response.
	 */
	private String videoListOfGet;

	/**
	 * 启用线程加载数据
	 */
	public void initData() {
		SharedPreferences share = getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// This local uid is only printed; the request depends on category alone.
		final String uid = share.getString("uid", "0");
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("initData" + uid);
				videoListOfGet = NetUtils.getClassifyVideoList(category);
				// A response of "Error" sends message 1 (show retry prompt); any other response
				// sends message 0 (parse and show the list).
				if (!videoListOfGet.equals("Error")) {
					System.out.println(videoListOfGet);
					handler.sendEmptyMessage(0);
				} else {
					System.out.println("网络连接失败");
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private FunctionListViewAdapter adapter;
	private String favourite;
	private String result;
	/**
	 * Message codes: 0 means the load succeeded, 1 means it failed, and this value (2) forwards
	 * results and favourites to MoveDetailsActivity.
	 */
	private int GET_ALL_COMMENTS = 2;
	private String refreshVideoListOfGet;
	private int REFRESH_SUCESS = 3;
	private int REFRESH_GET_DATA_SUCESS = 4;
	/**
	 * Created during field setup on the main thread, so handleMessage runs on that thread's looper
	 * and may change views that the worker thread must not touch.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				layout.setVisibility(View.GONE);
				System.out.println("handler");
				LoginXml xml = new LoginXml();
				list = xml.parserXmlVideo(videoListOfGet);
				adapter = new FunctionListViewAdapter(VideoListActivity.this);
				// The ListView is looked up here, not in initView, so listView stays null until
				// the first successful load.
				listView = (ListView) findViewById(R.id.listview_function);
				listView.setAdapter(adapter);
				// The adapter is attached even when parsing returns null, which leaves the list
				// empty instead of showing the retry prompt.
				if (list != null) {
					adapter.setData(list);
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String vid;
						bundle = new Bundle();
						// Position indexes the same list given to adapter.setData, so the extras
						// match the row that was tapped.
						Video one = list.get(position);

						vid = one.getVid();
						bundle.putString("vid", vid);
						System.out.println("video_time" + one.getDuration()
								+ "..." + one.getTilte());
						bundle.putString("title", one.getTilte());
						System.out.println("title" + one.getTilte());
						bundle.putString("time", one.getDuration());
						bundle.putString("imageUrl", one.getUrl_pic());
						bundle.putString("count", one.getCount());
						Intent intent = new Intent(VideoListActivity.this,
								MoveDetailsActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

			} else if (msg.what == 1) {
				layout.setVisibility(View.GONE);
				linear_prompt.setVisibility(View.VISIBLE);
			} else if (msg.what == GET_ALL_COMMENTS) {

				bundle.putString("result", result);
				bundle.putString("favourite", favourite);

				Intent intent = new Intent(VideoListActivity.this,
						MoveDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			}

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.relative__video_classify_return:
			finish();
			break;

		case R.id.search_video_classify_head:
			ivLogoMain.setVisibility(View.GONE);
			break;
		case R.id.btn_again:
			// Runs the whole setup again, which finds the views, re-registers listeners and starts
			// a new fetch through initData.
			initView();
			break;
		}

	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		System.out.println("提交了");
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("searchContent", query);
		startActivity(intent);
		// Returning false leaves SearchView's default submit handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		System.out.println("搜索了");
		// Returning false leaves text changes to SearchView's default behaviour; searching happens
		// only on submit.
		return false;
	}
}
