/*
 * Shows the signed-in user's favourite videos and opens a video's detail screen on tap. A search
 * box hands its query straight to the search screen. The uid from the "USER" preferences drives a
 * worker-thread fetch whose response travels in msg.obj to the main-thread handler, which hides
 * the bar layout, parses the videos and binds them. A tap starts a second worker that fetches the
 * video's comments and favourite state, then posts GET_ALL_COMMENTS. The handler then adds those
 * results to the tapped video's bundle and starts MoveDetailsActivity. With no stored uid nothing
 * is fetched and the bar layout stays visible.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.belneto.onlinestudy.adapter.FunctionListViewAdapter;
import com.belneto.onlinestudy.entity.Video;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

/**
 * @category 收藏夹页面
 * 
 */
public class FavVideoActivity extends Activity implements View.OnClickListener, SearchView.OnQueryTextListener {
	private RelativeLayout relativeReturn;
	private FunctionListViewAdapter adapter;
	private String uid;
	/**
	 * Handler message codes 0 and -1; handleMessage picks its branch by comparing msg.what with
	 * them.
	 */
	private int GET_FAV_VIDEO_SUCESS = 0;
	private int GET_ALL_COMMENTS = -1;
	private ListView listView;
	private LinearLayout layout, linear_prompt;
	private String videoListOfGet,favourite;
	private Button btnAgain;
	private String searchResult;
	private ImageView ivLogoMain;
	private int SEARCH_SUCESS = 1;
	/**
	 * Shared between the two steps of opening a video: the item click fills it with the video's
	 * fields, and the GET_ALL_COMMENTS branch adds the network results and sends it.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_video);
		initView();
	}

	private void initView() {
		// An empty default means initData is skipped when no user is stored.
		uid = getSharedPreferences("USER", MODE_PRIVATE).getString("uid", "");
		SearchView searchView = (SearchView) findViewById(R.id.search_video_fav_head);
		searchView.setSubmitButtonEnabled(true);
		ivLogoMain = (ImageView) findViewById(R.id.iv_logo_video_fav);

		relativeReturn = (RelativeLayout) findViewById(R.id.relative__video_fav_return);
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

		btnAgain = (Button) findViewById(R.id.btn_again_fav);
		layout = (LinearLayout) findViewById(R.id.linear_bar_fav);
		layout.setVisibility(View.VISIBLE);
		linear_prompt = (LinearLayout) findViewById(R.id.linear_prompt_fav);
		linear_prompt.setVisibility(View.GONE);
		btnAgain.setOnClickListener(this);
		if (!uid.equals(""))
			initData(uid);
	}

	private void initData(final String uid) {
		new Thread(new Runnable() {
			public void run() {
				String result = NetUtils.FavVideoListOfGet(uid);
				if (!result.equals("Error")) {//判断是否有网络 
					Message msg = new Message();
					msg.what = GET_FAV_VIDEO_SUCESS;
					msg.obj = result;
					handle.sendMessage(msg);
				}
			};
		}).start();
	}

	private Handler handle = new Handler() {
		// These fields belong to the handler. The click worker writes commResult before posting
		// GET_ALL_COMMENTS, and the second branch reads it.
		private String commResult;
		private List<Video> favVideoList;

		public void handleMessage(Message msg) {

			if (msg.what == GET_FAV_VIDEO_SUCESS) {
				layout.setVisibility(View.GONE);
				String result = (String) msg.obj;
				LoginXml xml = new LoginXml();
				favVideoList = xml.parserXmlFavVideo(result);
				adapter = new FunctionListViewAdapter(FavVideoActivity.this);
				listView = (ListView) findViewById(R.id.listview_function_fav);
				listView.setAdapter(adapter);
				// If parsing yields null, the adapter gets no data and the list shows nothing, but
				// clicks are still wired.
				if (favVideoList != null) {
					adapter.setData(favVideoList);
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						bundle = new Bundle();
						// The tapped row's position is used directly as an index into the parsed
						// list.
						Video one = favVideoList.get(position);
						final String vid = one.getVid();
						bundle.putString("vid", vid);
						bundle.putString("title", one.getTilte());
						bundle.putString("time", one.getDuration());
						bundle.putString("imageUrl", one.getUrl_pic());
						bundle.putString("count", one.getCount());
						new Thread(new Runnable() {
							public void run() {
								// Both requests run one after the other on this worker. favourite
								// is fetched whatever the comments call returns, but the detail
								// screen opens only when the comments call does not return
								// "Error".
								commResult = NetUtils.CommentsOfMoveGet(vid);
								System.out.println(",,,,,,,,,uid"+uid+"vid"+vid);
								favourite = NetUtils.onFavourite(uid,vid);
								System.out.println("/////////////////"+favourite);
								if (!commResult.equals("Error")) {
									handle.sendEmptyMessage(GET_ALL_COMMENTS);
								}
							};
						}).start();
					}
				});
			} else if (msg.what == GET_ALL_COMMENTS) {
				System.out.println("result............................................"+ commResult);
				// Adds the comments and favourite results to the bundle the tap already filled
				// with vid, title, time, imageUrl and count.
				bundle.putString("result", commResult);
				bundle.putString("favourite", favourite);
				Intent intent = new Intent(FavVideoActivity.this,MoveDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative__video_fav_return:
			finish();
			break;
		case R.id.search_video_fav_head:
			ivLogoMain.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		String key = query.trim();
		// A blank query shows a toast. Otherwise the search screen opens at once with the trimmed
		// query, without first sending a request as ClassifyBodyActivity does.
		if (key.equals("")) {
			Toast.makeText(this, "亲你还没有输入要搜索的内容呢!", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(FavVideoActivity.this, SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("searchContent", key);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// Returning false lets the SearchView carry out its default submit action too.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
