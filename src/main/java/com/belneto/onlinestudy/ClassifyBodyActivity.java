/*
 * Shows a grid of the sub-items of the category passed in the intent and routes each tap either to
 * a video list or to a second-level category screen. It also lets the user submit a search. Both
 * network calls run on worker threads and report to one main-thread handler, which tells them
 * apart by message code. Code 0 parses the category data held in result and builds the grid; code
 * 1 opens the search screen with the query carried in msg.obj. A request that returns "Error"
 * posts nothing. Opening the search view hides the logo and closing it shows the logo again.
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
 * @category 分类视频主体页面
 * 
 */
public class ClassifyBodyActivity extends Activity implements View.OnClickListener, SearchView.OnQueryTextListener {
	private RelativeLayout relativeReturn;
	private GridView gridView;
	private GridViewAdapter adapter;
	private String category, result;
	/**
	 * Handler message codes; the two values must differ because handleMessage checks msg.what
	 * against each.
	 */
	private int GET_VIDEO_BODY_SUCESS = 0;
	private List<ClassifyVideoRoot> list = null;
	private String searchResult;
	private int SEARCH_SUCESS = 1;
	private ImageView ivLogoMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_body);
		initView();
	}

	private void initView() {
		SearchView searchView = (SearchView) findViewById(R.id.search_video_classify_head);
		searchView.setSubmitButtonEnabled(true);
		ivLogoMain = (ImageView) findViewById(R.id.iv_logo_video_classify);

		// A tap on the search icon reaches onClick with the search view's id, which hides the
		// logo.
		searchView.setOnSearchClickListener(this);

		searchView.setSubmitButtonEnabled(true);
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				ivLogoMain.setVisibility(View.VISIBLE);
				// Returning false keeps the SearchView's default close behaviour of clearing and
				// collapsing the field.
				return false;
			}
		});
		searchView.setOnQueryTextListener(this);

		Intent intent = getIntent();
		// The "category" extra decides whose children initData fetches.
		category = intent.getExtras().getString("category");
		relativeReturn = (RelativeLayout) findViewById(R.id.relative__video_classify_return);
		relativeReturn.setOnClickListener(this);
		initData();
	}

	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				result = NetUtils.getClassifyVideoRoot(category);
				if (!result.equals("Error")) {
					handler.sendEmptyMessage(GET_VIDEO_BODY_SUCESS);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == GET_VIDEO_BODY_SUCESS) {
				LoginXml xml = new LoginXml();
				// The list field is replaced on each successful fetch and read by the click
				// listener below.
				list = xml.parseXmlVideoRoot(result);
				gridView = (GridView) findViewById(R.id.gridview_classify_body);
				adapter = new GridViewAdapter(ClassifyBodyActivity.this, list);
				gridView.setAdapter(adapter);
				//判断根据点击事件的位置判断哪个跳转是哪个
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ClassifyVideoRoot root = list.get(position);
						String entry = root.getEntry();
						// Items are routed by their entry value. For example, an entry of "x"
						// opens VideoListActivity with category "x", while an empty entry opens
						// TwoClassifyBodyActivity with the item's sub-category.
						if (!root.getEntry().equals("")) {// 末去分类
							Intent intent = new Intent(ClassifyBodyActivity.this, VideoListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("category", entry);
							intent.putExtras(bundle);
							startActivity(intent);

						} else if (root.getEntry().equals("")) {
							// This overwrites the category field, but initData has already run, so
							// the only effect is on the extra passed to the next screen.
							category = root.getSub_category();
							Intent intent = new Intent(ClassifyBodyActivity.this, TwoClassifyBodyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("category", category);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			}
			if (msg.what == SEARCH_SUCESS) {
				Intent intent = new Intent(ClassifyBodyActivity.this, SearchActivity.class);
				Bundle bundle = new Bundle();
				// msg.obj is the trimmed query that onSearch attached through obtainMessage.
				bundle.putString("searchContent", (String) msg.obj);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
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
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Blank or all-space queries show a toast and send no request.
		String key = query.trim();
		if (key.equals("")) {
			Toast.makeText(this, "亲你还没有输入要搜索的内容呢!", Toast.LENGTH_SHORT).show();
		} else {
			onSearch(key);
		}
		// Returning false lets the SearchView carry out its default submit action as well.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	private void onSearch(final String query) {
		new Thread(new Runnable() {
			public void run() {
				// The search screen opens only when this request does not return "Error". The
				// response itself is kept in searchResult.
				searchResult = NetUtils.onSearch(query);
				if (!searchResult.equals("Error")) {
					handler.sendMessage(handler.obtainMessage(SEARCH_SUCESS, query));
				}
			};

		}).start();
	}
}
