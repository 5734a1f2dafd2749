/*
 * Shows one question taken from the launching Intent's extras, lists its comments, lets a
 * logged-in user post a reply and lets anyone like the question. Each network call runs on a new
 * Thread and passes the raw reply to the handler, which parses it with LoginXml and updates the
 * views on the main thread. When a posted reply comes back as Success, getAllData runs again, so
 * the list and the comment count are rebuilt from the server. The reply dialog's EditText and the
 * InputMethodManager are only assigned once the reply label is tapped, and handler codes 1 and 5
 * depend on them.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.adapter.ItemCommentAdapter;
import com.belneto.onlinestudy.entity.ItemComment;
import com.belneto.onlinestudy.entity.ReplyState;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

/**
 * 点击问答列表中的某个问题后显示更多的回答
 *
 */
public class InChatVideoActivity extends Activity implements View.OnClickListener {

	/**
	 * txtReplay both shows the comment count and opens the reply dialog; txtFav both shows the
	 * like count and sends a like.
	 */
	private TextView txtUserName, txtSendTime, txtQuestion, txtReplay, txtFav;

	private RelativeLayout relativeReply, relativeReturn;

	private ListView listview;

	private List<ItemComment> listComments;

	private AlertDialog.Builder builder;

	private EditText etContent;

	/**
	 * 评论布局
	 */
	private View layout;

	private ItemCommentAdapter adapter;

	/**
	 * Copied from the Intent extras in initView, except uid, which comes from the USER preferences
	 * and is "0" when no user is stored; content holds the question text until goReply overwrites
	 * it with the typed reply.
	 */
	private String uid, question_id, time, nickName, userName, content,
			vid,favour, askUid;

	/**
	 * Assigned only in the reply branch of onClick; handler codes 1 and 5 use it, so they assume
	 * the reply dialog has been opened.
	 */
	private InputMethodManager imm;

	/**
	 * Handler code for a successful like; it has to differ from 0, 1 and 5, which the other
	 * branches use.
	 */
	private int FAV_QUESTION_SUCESS = 3;

	/**
	 * This handler is created on the main thread, so handleMessage runs there. Worker threads only
	 * fetch data and post a code, and every view update happens here. Branches 0 and 1 read the
	 * reply that the worker sends in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				LoginXml xml = new LoginXml();
				// Every fetch replaces the whole list and builds a new adapter, so a refresh after
				// posting shows the server's current list; for example, three parsed comments give
				// the label "3评论".
				listComments = xml.parserXmlItemCommentList((String) msg.obj);
				int size = listComments.size();
				txtReplay.setText(size + "评论");
				// Re-applies the like label from favour, which initView reads with "0" as the
				// default when the extra is missing.
				txtFav.setText(favour+"赞");
				listview = (ListView) findViewById(R.id.listview_in_chat);
				adapter = new ItemCommentAdapter(InChatVideoActivity.this,
						listComments, uid, vid, question_id, askUid);
				listview.setAdapter(adapter);
			} else if (msg.what == 1) {
				LoginXml xml = new LoginXml();
				List<ReplyState> listReply = xml.parserXmlStateReply((String) msg.obj);
				// Only the first parsed state is checked; any state other than Success shows
				// nothing and starts no refresh.
				ReplyState replyState = listReply.get(0);

				if (replyState.getState().equals("Success")) {
					// 刷新数据
					getAllData();
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
					Toast.makeText(InChatVideoActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 5)
				imm.showSoftInput(etContent, 0);
			else if (msg.what == FAV_QUESTION_SUCESS) {
				Toast.makeText(getApplicationContext(), "点赞成功",
						Toast.LENGTH_SHORT).show();
				// favour starts as the count passed in when the screen opened, so it must be
				// numeric text. With "12" it becomes "13" and the label "13赞".
				favour=String.valueOf(Integer.valueOf(favour)+1);
				txtFav.setText(favour+"赞");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_chat_video);
		// initView looks up every view with findViewById, so it needs the layout set on the line
		// before.
		initView();
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		relativeReturn = (RelativeLayout) findViewById(R.id.relative_about_video_in_chat_item_return);
		relativeReturn.setOnClickListener(this);
		System.out.println("InchatVideo");
		SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);
		// The default "0" is the value the reply branch of onClick treats as not logged in.
		uid = spf.getString("uid", "0");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		question_id = bundle.getString("question_id");
		System.out.println("question_id" + question_id);
		time = bundle.getString("createtime");
		vid = bundle.getString("vid");
		askUid = bundle.getString("askUid");
		userName = bundle.getString("username");
		nickName = bundle.getString("nickname");
		content = bundle.getString("content");
		favour=bundle.getString("favour", "0");

		txtUserName = (TextView) findViewById(R.id.txt_in_chat_userName);
		txtSendTime = (TextView) findViewById(R.id.txt_in_chat_time);
		txtQuestion = (TextView) findViewById(R.id.txt_in_chat_user_question);
		relativeReply = (RelativeLayout) findViewById(R.id.relative_in_chat_replay);
		txtReplay = (TextView) findViewById(R.id.txt_in_chat_bottom_reply);
		txtFav = (TextView) findViewById(R.id.txt_in_chat_zan);
		txtFav.setOnClickListener(this);
		txtReplay.setOnClickListener(this);

		// The nickname is preferred; a missing or empty one falls back to the username.
		if (nickName != null && !nickName.equals("")) {
			txtUserName.setText(nickName);
		} else {
			txtUserName.setText(userName);
		}

		txtSendTime.setText(time);
		txtQuestion.setText(content);

		// The fetch starts only after every view is assigned, because handler code 0 writes to
		// txtReplay and txtFav.
		getAllData();
	}

	/**
	 * 获取全部回答的评论
	 */
	private void getAllData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because the network call blocks; a reply of exactly
				// "Error" is dropped without a message, so the list and count keep what they
				// showed before.
				String result = NetUtils.ItemCommentOfGet(question_id);

				if (!result.equals("Error")) {
					handler.obtainMessage(0, result).sendToTarget();
				}
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_about_video_in_chat_item_return:
			finish();
			break;

		// 点赞
		case R.id.txt_in_chat_zan:
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Any reply other than "Error" counts as success without being parsed, and
					// each tap sends another request.
					String favQuestion = NetUtils.setFavQuestion(question_id);
					System.out.println("favQuestion" + favQuestion);
					if (!favQuestion.equals("Error")) {
						handler.sendEmptyMessage(FAV_QUESTION_SUCESS);
					}
				}
			}).start();
			break;
		// 回答
		case R.id.txt_in_chat_bottom_reply:
			// A uid of "0" means no stored user, so only a toast is shown.
			if (!uid.equals("0")) {
				// 自定义评论布局
				LayoutInflater inflate = LayoutInflater.from(this);
				layout = inflate.inflate(R.layout.dialog_reply,
						(ViewGroup) findViewById(R.id.relative_reply_dialog));
				etContent = (EditText) layout.findViewById(R.id.et_reply_content);
				// 设置焦点
				etContent.setFocusable(true);
				// The keyboard request is posted with a 100 ms delay so that it runs after the
				// dialog built below has been shown within this same click.
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 延迟弹出软键盘
				handler.sendEmptyMessageDelayed(5, 100);
				// 将layout添加到dialog的builder对象中
				builder = new AlertDialog.Builder(this).setView(layout);
				// The positive button sends the reply through goReply; the negative button does
				// nothing beyond the dialog closing.
				builder.setPositiveButton("发表", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goReply();
					}
				});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				// 创建一个AlertDialog对象
				builder.create();
				// 显示
				builder.show();
			} else {
				Toast.makeText(getApplicationContext(), "亲请登陆后再来回答",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void goReply() {
		// The worker thread below reads this field, so it must hold the trimmed reply before the
		// thread starts; blank text is never sent.
		content = etContent.getText().toString().trim();
		if (!etContent.getText().toString().trim().equals("")
				&& !etContent.getText().toString().trim().equals(null)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The reply is tied to the vid, question_id and askUid from the extras; a
					// reply of "Error" is dropped without a message.
					String result = NetUtils.ReplyOfPost(uid, vid, content,
							question_id, askUid);
					if (!result.equals("Error")) {
						handler.obtainMessage(1, result).sendToTarget();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "亲请输入您要回答的问题",
					Toast.LENGTH_SHORT).show();
		}
	}

}
