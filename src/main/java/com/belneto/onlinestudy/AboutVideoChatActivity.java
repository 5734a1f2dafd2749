/*
 * Lists the questions asked about one video and opens a question's detail screen when one is
 * tapped. The video id comes from the launching intent and the user id from the "USER"
 * preferences. A worker thread fetches the question data over the network and leaves the text in
 * the result field, then posts GET_COMMENT. The main-thread handler parses that text into Comment
 * objects, binds them to the list and wires the item clicks. When the fetch returns "Error" no
 * message is posted, so the list stays empty.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belneto.onlinestudy.adapter.AboutVideoCommentAdapter;
import com.belneto.onlinestudy.entity.Comment;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

/**
 * @category 关于视频互动问答页面（即看该视频问题集合）
 * 
 */
public class AboutVideoChatActivity extends Activity implements View.OnClickListener {
	private String vid,uid,questionId,time;
	private String result;
	private RelativeLayout relativeReturn,relativeChat;
	private ListView listview;
	/**
	 * Message code that the worker posts after a successful fetch; handleMessage matches on it.
	 */
	private int GET_COMMENT = 0;
	private AboutVideoCommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_video_chat);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// Falls back to "" when the extras carry no "vid" key.
		vid = intent.getExtras().getString("vid", "");
		// Uses "0" as the uid when no user is stored.
		uid = getSharedPreferences("USER", MODE_PRIVATE).getString("uid", "0");

		relativeReturn = (RelativeLayout) findViewById(R.id.relative_about_video_in_chat_return);// 返回按钮
		relativeChat = (RelativeLayout) findViewById(R.id.relative_about_video_chat);// 提问按钮

		relativeReturn.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview_about_video_chat);
		initData();
	}

	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs here, off the main thread. Its text goes into the result
				// field, which is set before the message is posted so the handler reads the
				// finished value.
				result = NetUtils.AskCommentOfGet(vid);
				if (!result.equals("Error")) {
					handler.sendEmptyMessage(GET_COMMENT);
				}
			}
		}).start();
	}

	/**
	 * Built during field initialisation, which runs on the main thread, so handleMessage runs
	 * there too and may touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == GET_COMMENT) {
				LoginXml xml = new LoginXml();
				// Declared final so the click listener can capture it; a row's position is used
				// directly as an index into this list.
				final List<Comment> list = xml.parserXmlAskCommentList(result);
				adapter = new AboutVideoCommentAdapter(AboutVideoChatActivity.this, list, uid, vid);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						Comment comm = list.get(position);
						questionId = comm.getQuestion_id();
						time = comm.getCreatetime();
						
						String userName = comm.getUsername();
						String nickName = comm.getNickname();
						String askUid = comm.getUid();
						String content = comm.getContent();
						String favour = comm.getFavour();

						// The detail screen reads each of these string extras by key, so renaming
						// a key here means renaming it there as well.
						Intent intent = new Intent(AboutVideoChatActivity.this,InChatVideoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("question_id", questionId);
						bundle.putString("vid", vid);
						bundle.putString("createtime", time);
						bundle.putString("username", userName);
						bundle.putString("nickname", nickName);
						bundle.putString("askUid", askUid);
						bundle.putString("content", content);
						bundle.putString("favour", favour);
						
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_about_video_in_chat_return:
			finish();
			break;
		}
	}
}
