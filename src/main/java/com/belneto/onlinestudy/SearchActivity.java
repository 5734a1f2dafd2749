/*
 * Shows the results of a text search whose query arrives in the starting intent under
 * "searchContent". A worker thread calls NetUtils.onSearch and posts message 0 or 1 to the
 * handler. The handler then either parses the XML reply into Video rows for the list or shows the
 * retry prompt. Tapping a row fills the shared bundle with that video's fields and fetches its
 * comments on another thread. Message GET_ALL_COMMENTS then adds the comments under "result" and
 * opens MoveDetailsActivity.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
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

import com.belneto.onlinestudy.adapter.FunctionListViewAdapter;
import com.belneto.onlinestudy.entity.Video;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

/**
 * 搜索界面
 *
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private LinearLayout layout;
	private LinearLayout linear_prompt;
	private RelativeLayout relativeReturn;
	private Button btnAgain;
	private List<Video> list;

	private Bundle bundle;
	private ListView listView;
	private ImageView ivLogoMain;
	private FunctionListViewAdapter adapter;
	private String searchResult;
	private String videoListOfGet;
	private String searchContent;
	private String result;
	/**
	 * Message code posted once a tapped video's comments arrive; it must differ from 0 and 1,
	 * which the handler uses for the search outcome.
	 */
	private int GET_ALL_COMMENTS=2;
	private int SEARCH_SUCESS = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Intent intent = getIntent();
		// The key matches the one TwoClassifyBodyActivity puts in its bundle before starting this
		// screen.
		searchContent = intent.getExtras().getString("searchContent");
		initNetData();

	}

	/**
	 * Runs the search off the main thread. When the reply is "Error" message 1 shows the
	 * unreachable-server prompt.
	 */
	private void initNetData() {

		// 从服务器获取搜索结果

		new Thread(new Runnable() {
			

			@Override
			public void run() {
			    System.out.println("searchContent"+searchContent);
				searchResult = NetUtils.onSearch(searchContent);
				System.out.println("searchResult"+searchResult);
				// Both branches call initView first, so the views exist and are reset before the
				// handler reacts to either message.
				if (!searchResult.equals("Error")) {
					initView();
					handler.sendEmptyMessage(0);
				} else {
					initView();
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}

	private void initView() {
		ivLogoMain = (ImageView) findViewById(R.id.iv_logo_video_classify_search);	
		// 监听返回事件
		relativeReturn = (RelativeLayout) findViewById(R.id.relative__video_classify_return_search);
		relativeReturn.setOnClickListener(this);

		// 再试一次按钮，类型为Button
		btnAgain = (Button) findViewById(R.id.btn_again_search);

		// 进度条，类型为LinearLayout
		layout = (LinearLayout) findViewById(R.id.linear_bar_search);
		// The progress bar is shown and the prompt hidden on every run, so a retry starts from the
		// loading state again.
		layout.setVisibility(View.VISIBLE);

		// 达不到服务器时的提示，类型为LinearLayout
		linear_prompt = (LinearLayout) findViewById(R.id.linear_prompt_search);
		linear_prompt.setVisibility(View.GONE);

		btnAgain.setOnClickListener(this);

		// 初始化界面数据
		initData();
		System.out.println("initView");
	}

	/*
	 * 初始化UI中的数据
	 */
	public void initData() {

		
		SharedPreferences sharedPerferense = getSharedPreferences("USER",
				MODE_PRIVATE);
		String uid = sharedPerferense.getString("uid", "0");
		
	}

	/*
	 * 点击事件的监听
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_video_classify_head:
			ivLogoMain.setVisibility(View.GONE);
		   
			break;
		// A retry goes back through initNetData, which calls initView again and so restores the
		// progress bar before the new request.
		case R.id.btn_again_search:
			// 重新拉去数据
			initNetData();
			break;
		case R.id.relative__video_classify_return_search:
			finish();
			break;
		}
	}
	/*
	 * 在子线程中开启获取从服务器获取评论信息
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Message 0 hides the progress bar and parses searchResult into Video items. A new
			// adapter is set each time. If parsing yields null, the adapter gets no data and the
			// list stays empty.
			if (msg.what == 0) {
				layout.setVisibility(View.GONE);
				System.out.println("handler");
				LoginXml loginXml=new LoginXml();
				list=loginXml.parserXmlVideo(searchResult);
				adapter = new FunctionListViewAdapter(SearchActivity.this);
				listView = (ListView) findViewById(R.id.listview_function);
				listView.setAdapter(adapter);
				if (list!=null) {
					adapter.setData(list);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
							
						// The bundle is kept in a field so that message GET_ALL_COMMENTS can add
						// "result" to it later. A second tap before the comments return replaces
						// it.
						bundle = new Bundle();
						final Video video_one=list.get(position);
						final String vid=video_one.getVid();
						bundle.putString("vid", vid);
						bundle.putString("title", video_one.getTilte());
						
						bundle.putString("time", video_one.getDuration());
						bundle.putString("imageUrl",video_one.getUrl_pic());
						bundle.putString("count", video_one.getCount());
						bundle.putString("favourite", video_one.getFavourite());
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// When the comment request returns "Error", no message is sent and
								// the tap has no visible effect.
								result=NetUtils.CommentsOfMoveGet(vid);
								if (!result.equals("Error")) {
									handler.sendEmptyMessage(GET_ALL_COMMENTS);
								}
							}
						}).start();
						
						
						
					}
				});
				
			}
			else if (msg.what==1) {
				// Message 1 swaps the progress bar for the prompt that holds the retry button.
				layout.setVisibility(View.GONE);
				linear_prompt.setVisibility(View.VISIBLE);
				
			}
			else if (msg.what == GET_ALL_COMMENTS) {
				System.out.println("result............................................"+result);
				// The raw comments reply travels to MoveDetailsActivity under "result", together
				// with the video fields stored at tap time.
				bundle.putString("result", result);
				Intent intent=new Intent(SearchActivity.this,MoveDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}

		};
	};

}
