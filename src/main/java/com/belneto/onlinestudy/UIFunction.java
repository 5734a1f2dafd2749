/*
 * Fragment that lists videos from NetUtils.VideoListOfGet and opens the detail screen of a tapped
 * video. onCreateView inflates the layout and calls initView. initView shows the progress bar,
 * hides the retry prompt and starts initData's worker thread. That thread stores the reply in
 * videoListOfGet and posts 0, or posts 1 when the reply is "Error". A tapped video fills bundle
 * and fetches its comments, and message GET_ALL_COMMENTS adds them as "result" before starting
 * MoveDetailsActivity.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belneto.onlinestudy.adapter.FunctionListViewAdapter;
import com.belneto.onlinestudy.entity.Video;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class UIFunction extends Fragment implements
		android.view.View.OnClickListener {

	private LinearLayout layout;
	private LinearLayout linear_prompt;
	private Button btnAgain;
	private List<Video> list;

	private Bundle bundle;
	private View view;
	private ListView listView;
	private FunctionListViewAdapter adapter;
	private String videoListOfGet;
	private String result;
	/**
	 * Message code for arrived comments; it must differ from the 0 and 1 that report the list
	 * outcome.
	 */
	private int GET_ALL_COMMENTS=2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ui_function, null);
		System.out.println("onCreateView");
		initView();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		System.out.println("onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		System.out.println("onResume");

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 控件的初始化
	private void initView() {
		// 再试一次按钮，类型为Button
		btnAgain = (Button) view.findViewById(R.id.btn_again);

		// 进度条，类型为LinearLayout
		layout = (LinearLayout) view.findViewById(R.id.linear_bar);
		// Each call of initView shows loading and hides the prompt again, which is what makes the
		// retry button reset the screen.
		layout.setVisibility(View.VISIBLE);

		// 达不到服务器时的提示，类型为LinearLayout
		linear_prompt = (LinearLayout) view.findViewById(R.id.linear_prompt);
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

		SharedPreferences sharedPerferense = getActivity().getSharedPreferences(
				"USER", Context.MODE_PRIVATE);
		final String uid = sharedPerferense.getString("uid", "0");
		
		
		// 根据视频列表数据通知界面显示列表或提示

		new Thread(new Runnable() {
			@Override
			public void run() {
			    System.out.println("initData"+uid);
				videoListOfGet = NetUtils.VideoListOfGet();
				// "Error" means the server could not be reached. Message 1 then shows the retry
				// prompt, and message 0 means the reply can be parsed.
				if (videoListOfGet.equals("Error")) {
					System.out.println("网络连接失败");
					handler.sendEmptyMessage(1);
				} else {
					System.out.println(videoListOfGet);
					handler.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	/*
	 * 点击事件的监听
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_again:
			// 重新拉去数据
			initView();
			break;
		}
	}
	/*
	 * 在子线程中开启获取从服务器获取评论信息
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Message 0 parses videoListOfGet into Video items and sets a fresh adapter on the
			// list, using the hosting activity as context. A null parse result leaves the list
			// empty.
			if (msg.what == 0) {
				layout.setVisibility(View.GONE);
				System.out.println("handler");
				LoginXml loginXml=new LoginXml();
				list=loginXml.parserXmlVideo(videoListOfGet);
				
				
				adapter = new FunctionListViewAdapter(getActivity());
				listView = (ListView) view.findViewById(R.id.listview_function);
				listView.setAdapter(adapter);
				if (list!=null) {
					adapter.setData(list);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
							
						// The bundle lives in a field because the GET_ALL_COMMENTS message
						// completes it later. A later tap replaces the pending one.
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
								// A failed comment request sends nothing, so the tap leads
								// nowhere.
								result=NetUtils.CommentsOfMoveGet(vid);
								if (!result.equals("Error")) {
									handler.sendEmptyMessage(GET_ALL_COMMENTS);
								}
							}
						}).start();
						
						
						
					}
				});
				System.out.println("list" + list);
				
			}
			else if (msg.what==1) {
				// Message 1 swaps the progress bar for the prompt containing btnAgain.
				layout.setVisibility(View.GONE);
				linear_prompt.setVisibility(View.VISIBLE);
				
			}
			else if (msg.what == GET_ALL_COMMENTS) {
				System.out.println("result............................................"+result);
				// The comments reply reaches MoveDetailsActivity under "result", alongside the
				// video fields stored at tap time.
				bundle.putString("result", result);
				Intent intent=new Intent(getActivity(),MoveDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}

		};
	};

}
