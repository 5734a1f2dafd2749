/*
 * Shows the viewing history of the user whose uid is stored in the "USER" preferences, and opens a
 * detail screen for a tapped entry. initView reads the uid and calls initData, which fetches the
 * history on a worker thread and posts message 0 on success or 1 on failure. On message 0 the
 * handler parses the XML into Video items, binds the list and sets the item-click listener. A tap
 * fills the shared bundle, then a second worker fetches the comments and favourite state and posts
 * GET_ALL_COMMENTS, on which the handler starts MoveDetailsActivity.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belneto.onlinestudy.adapter.FunctionListViewAdapter;
import com.belneto.onlinestudy.entity.Video;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class RecordActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private LinearLayout linearReturn;

	/**
	 * Sent only after onItemClick has filled the bundle field, so the handler can add to it and
	 * start the detail screen.
	 */
	private int GET_ALL_COMMENTS = 2;

	private String uid;
	/**
	 * Raw server reply written by worker threads: first the history XML, later the comment XML of
	 * the tapped video; the handler reads it only after the matching message arrives.
	 */
	private String result;
	private String favourite;

	private List<Video> list;
	private LinearLayout linearRecordNow;
	private Bundle bundle;
	private FunctionListViewAdapter adapter;
	private int GET_HISTORY_SUCESS = 0;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views that the workers cannot.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == GET_HISTORY_SUCESS) {
				linearRecordNow.setVisibility(View.GONE);
				System.out.println("handler");
				LoginXml xml = new LoginXml();
				// If parsing yields null, the adapter is bound with no data and the list stays
				// empty.
				list = xml.parserXmlVideo(result);
				adapter = new FunctionListViewAdapter(RecordActivity.this);
				listView = (ListView) findViewById(R.id.listview_recording);
				listView.setAdapter(adapter);
				if (list != null) {

					adapter.setData(list);
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A fresh bundle for each tap; the GET_ALL_COMMENTS branch reads this
						// field, so the bundle it sends is the one from the latest tap.
						bundle = new Bundle();
						Video one = list.get(position);
						final String vid = one.getVid();
						bundle.putString("vid", vid);
						bundle.putString("title", one.getTilte());
						bundle.putString("time", one.getDuration());
						bundle.putString("imageUrl", one.getUrl_pic());
						bundle.putString("count", one.getCount());
						new Thread(new Runnable() {

							@Override
							public void run() {
								result = NetUtils.CommentsOfMoveGet(vid);
								
								System.out.println(",,,,,,,,,uid"+uid+"vid"+vid);
								//判断订阅情况
								favourite = NetUtils.onFavourite(uid, vid);
								System.out.println("/////////////////"+favourite);
								// A reply of "Error" sends no message, so the tap then has no
								// visible effect.
								if (!result.equals("Error")) {
									handler.sendEmptyMessage(GET_ALL_COMMENTS);
								}
							}

						}).start();

					}
				});
			} else if (msg.what == GET_ALL_COMMENTS) {
				System.out.println("result............................................" + result);
				// Adds the comment reply and favourite state to the title, duration, picture and
				// count stored at tap time.
				bundle.putString("result", result);
				bundle.putString("favourite", favourite);
				Intent intent = new Intent(RecordActivity.this, MoveDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (msg.what == 1) {
				// Code 1 comes from initData when the history request returns "Error".
				linearRecordNow.setVisibility(View.GONE);
				Toast.makeText(RecordActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview_recording);
		linearReturn = (LinearLayout) findViewById(R.id.linear_history_return);
		linearRecordNow = (LinearLayout) findViewById(R.id.linear_bar_recorde);
		SharedPreferences share = getSharedPreferences("USER", MODE_PRIVATE);
		// "0" is the default when no uid was saved, and initData treats it as having no logged-in
		// user.
		uid = share.getString("uid", "0");
		linearReturn.setOnClickListener(this);
		initData();

	}

	public void initData() {
		SharedPreferences share = getSharedPreferences("USER", MODE_PRIVATE);
		final String uid = share.getString("uid", "0");
		// With no user no request is made, so no message arrives and the loading bar stays
		// visible.
		if (!uid.equals("0")) {
			new Thread(new Runnable() {
				public void run() {
					System.out.println("initData" + uid);
					result = NetUtils.MyHistoryOfGet(uid);
					if (!result.equals("Error")) {
						handler.sendEmptyMessage(GET_HISTORY_SUCESS);
					} else {
						System.out.println("网络连接失败");
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_history_return:
			finish();
			break;
		}
	}
}
