/*
 * Shows a grid of sub-categories for the category passed in the intent, and starts searches from
 * its SearchView. initView wires the search view and back button, reads "category", then calls
 * initData. initData fetches that category's children on a worker thread and posts
 * GET_VIDEO_BODY_SUCESS, so the handler can fill the grid. A cell with a non-empty entry opens
 * VideoListActivity with that entry, and a cell with an empty entry opens ClassifyBodyActivity
 * with its sub-category. A submitted query runs NetUtils.onSearch off the main thread; when the
 * server answers, the handler opens SearchActivity with the query.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.belneto.onlinestudy.adapter.GridViewAdapter;
import com.belneto.onlinestudy.entity.ClassifyVideoRoot;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

/**
 * 分类视频列表
 *
 */
public class TwoClassifyBodyActivity extends Activity implements
		View.OnClickListener, SearchView.OnQueryTextListener {
	private String result;
	/**
	 * Code 0 means the grid data has arrived. The handler tests it and SEARCH_SUCESS with two
	 * separate ifs, so the two values must differ.
	 */
	private int GET_VIDEO_BODY_SUCESS = 0;
	private List<ClassifyVideoRoot> list = null;
	private GridView gridView;
	private GridViewAdapter adapter;
	private RelativeLayout relativeReturn;
	private ImageView ivLogoMain;
    /**
     * Only checked against "Error" to see whether the server answered; SearchActivity repeats the
     * search with the same text.
     */
    private String searchResult;
    private int SEARCH_SUCESS=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_activity_classify_body);
		initView();

	}

	/*
	 * 初始化View
	 */
	private void initView() {

		SearchView searchView = (SearchView) findViewById(R.id.search_video_classify_head_two);
		searchView.setSubmitButtonEnabled(true); // 显示提交按钮
		ivLogoMain = (ImageView) findViewById(R.id.iv_logo_video_classify_two);

		// Opening the search field calls onClick with the search view's id, which hides the logo;
		// the close listener below shows it again.
		searchView.setOnSearchClickListener(this);

		// 监听SearchView的打开和关闭事件
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				ivLogoMain.setVisibility(View.VISIBLE);
				// Returning false leaves SearchView to do its default close handling after the
				// logo is restored.
				return false;
			}
		});
		searchView.setOnQueryTextListener(this);

		// 接收上级界面传过来的参数
		Intent intent = getIntent();
		// Must be read before initData runs, because the worker thread builds its request from
		// this field.
		category = intent.getExtras().getString("category");

		// 监听返回事件
		relativeReturn = (RelativeLayout) findViewById(R.id.relative__video_classify_return_two);
		relativeReturn.setOnClickListener(this);

		initData();

	}

	/**
	 * Also overwritten when a cell with an empty entry is tapped, but the next screen receives its
	 * value through the bundle.
	 */
	private String category; // 记录通过点击grid传过来的category(常规数据库查询时的参数)

	// 初始化数据
	private void initData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				result = NetUtils.getClassifyVideoRoot(category);
				// A failed request posts nothing, so the grid stays empty and no prompt appears.
				if (!result.equals("Error")) {
					handler.sendEmptyMessage(GET_VIDEO_BODY_SUCESS);
				}
			}
		}).start();

	}

	// 子线程中发送消息，渲染Grid
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The reply is parsed on the main thread, and the adapter is built directly over the
			// parsed list.
			if (msg.what == GET_VIDEO_BODY_SUCESS) {
				LoginXml loginXml = new LoginXml();
				list = loginXml.parseXmlVideoRoot(result);
				gridView = (GridView) findViewById(R.id.gridview_classify_body_two);
				adapter = new GridViewAdapter(TwoClassifyBodyActivity.this,
						list);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						ClassifyVideoRoot vr = list.get(position);
						String entry = vr.getEntry();
						// The else-if is the exact complement of this test. For example, entry ""
						// goes to ClassifyBodyActivity and any other entry goes to
						// VideoListActivity.
						if (!vr.getEntry().equals("")) {
							// 启动列表
							Intent intent = new Intent(
									TwoClassifyBodyActivity.this,
									VideoListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("category", entry);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (vr.getEntry().equals("")) {
							// 获取新数据
							category = vr.getSub_category();
							Intent intent = new Intent(
									TwoClassifyBodyActivity.this,
									ClassifyBodyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("category", category);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

			}

			// msg.obj carries the query that onSearch attached through obtainMessage.
			if (msg.what == SEARCH_SUCESS) {
				
				Intent intent = new Intent(
						TwoClassifyBodyActivity.this,
						SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("searchContent", (String) msg.obj);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}

		};
	};

	/*
	 * 
	 * 监听事件
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_video_classify_head_two:
			ivLogoMain.setVisibility(View.GONE);

			break;
		case R.id.relative__video_classify_return_two:
			// 结束本次Activity，返回上级界面
			finish();
			break;
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// A query of only spaces trims to "" and gets the toast instead of a search.
		String key = query.trim(); // 去掉首尾空格
		if (key.equals("")) {
			Toast.makeText(this, "亲你还没有输入要搜索的内容呢!", Toast.LENGTH_SHORT).show();
		} else {
			onSearch(key);
		}

		// Returning false lets SearchView carry on with its default submit action.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	// 搜索视频
	private void onSearch(final String query) {

		// Search runs off the main thread. Only a reachable server opens the search screen with
		// the query.
		new Thread(new Runnable() {
			@Override
			public void run() {

				searchResult = NetUtils.onSearch(query);
				if (!searchResult.equals("Error")) {
					// The query rides in the message itself, so the handler does not depend on a
					// shared field for it.
					handler.sendMessage(handler.obtainMessage(SEARCH_SUCESS, query));
				}
			}
		}).start();

	}
}
