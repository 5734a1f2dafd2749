/*
 * Shows a single comment passed in through Intent extras, lists the replies stored under its
 * comment_id, and lets a logged-in user post another reply. Fetching and posting each run on a new
 * Thread, and the raw server reply is handed to the handler, which parses it with LoginXml and
 * touches views only on the main thread. A reply the server marks Success makes getAllData run
 * again, so the list and count are rebuilt rather than patched. The dialog's EditText and the
 * InputMethodManager are only assigned when the reply label is tapped, and handler codes 1 and 5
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
public class ItemCommentActivity extends Activity implements View.OnClickListener {

	private TextView txtUserName, txtSendTime, txtQuestion, txtReplay;

	private RelativeLayout relativeReply;

	private ListView listview;

	private List<ItemComment> listComments;

	private AlertDialog.Builder builder;

	/**
	 * 回复对话框中的内容
	 */
	private EditText etContent;

	/**
	 * 回复布局
	 */
	private View layout;

	private ItemCommentAdapter adapter;

	/**
	 * Copied from the Intent extras in initView, except uid, which comes from the USER preferences
	 * and defaults to "0"; content starts as the comment text and goReply later overwrites it with
	 * the typed reply.
	 */
	private String uid, comment_id, time, nickName, userName, content,
			vid, askUid;

	/**
	 * Assigned only in onClick's reply branch, which must run before handler codes 1 or 5 arrive.
	 */
	private InputMethodManager imm;

	/**
	 * This handler is created on the main thread, so all view updates happen here. Worker threads
	 * post 0 (list fetched) or 1 (reply posted) with the reply in msg.obj, or 5 (show keyboard).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				LoginXml xml = new LoginXml();
				// Each fetch replaces the list and builds a fresh adapter; comment_id is passed
				// where InChatVideoActivity passes a question id. For example, five parsed replies
				// give the label "5评论".
				listComments = xml.parserXmlItemCommentList((String) msg.obj);
				int size = listComments.size();
				txtReplay.setText(size + "评论");
				listview = (ListView) findViewById(R.id.listview_comment);
				adapter = new ItemCommentAdapter(ItemCommentActivity.this,
						listComments, uid, vid, comment_id, askUid);
				listview.setAdapter(adapter);
			} else if (msg.what == 1) {
				LoginXml xml = new LoginXml();
				List<ReplyState> listReply = xml.parserXmlStateReply((String) msg.obj);
				// Only the first parsed state is checked; any state other than Success produces no
				// refresh and no message.
				ReplyState replyState = listReply.get(0);

				if (replyState.getState().equals("Success")) {
					// 刷新数据
					getAllData();
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
					Toast.makeText(ItemCommentActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 5)
				imm.showSoftInput(etContent, 0);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_comment);
		// initView needs the layout set on the line before, since it finds every view by id.
		initView();
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);
		// A missing uid becomes "0", which onClick treats as not logged in.
		uid = spf.getString("uid", "0");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// comment_id keys both the list fetch and every posted reply on this screen.
		comment_id = bundle.getString("comment_id");
		content = bundle.getString("content");
		time = bundle.getString("createtime");
		vid = bundle.getString("vid");
		askUid = bundle.getString("askUid");
		userName = bundle.getString("username");
		nickName = bundle.getString("nickname");

		txtUserName = (TextView) findViewById(R.id.txt_comment_userName);
		txtSendTime = (TextView) findViewById(R.id.txt_comment_time);
		txtQuestion = (TextView) findViewById(R.id.txt_comment_user_question);
		relativeReply = (RelativeLayout) findViewById(R.id.relative_comment_replay);
		txtReplay = (TextView) findViewById(R.id.txt_comment_bottom_reply);
		txtReplay.setOnClickListener(this);

		// The nickname wins when present and non-empty; otherwise the username is shown.
		if (nickName != null && !nickName.equals("")) {
			txtUserName.setText(nickName);
		} else {
			txtUserName.setText(userName);
		}

		txtSendTime.setText(time);
		txtQuestion.setText(content);

		// Started last so that txtReplay already exists when handler code 0 sets the count.
		getAllData();
	}


	/**
	 * 获取全部回答的评论
	 */
	private void getAllData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks on the network, so it runs on its own thread; a reply of exactly "Error"
				// is dropped and the screen keeps its previous list.
				String result = NetUtils.ItemCommentOfGet(comment_id);

				if (!result.equals("Error")) {
					handler.obtainMessage(0, result).sendToTarget();
				}
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 点击回复按钮后的点击事件
		case R.id.txt_comment_bottom_reply:
			// A uid of "0" means no stored user, so a toast replaces the dialog.
			if (!uid.equals("0")) {
				// 自定义回复布局
				LayoutInflater inflate = LayoutInflater.from(this);
				layout = inflate.inflate(R.layout.dialog_reply,
						(ViewGroup) findViewById(R.id.relative_reply_dialog));
				etContent = (EditText) layout.findViewById(R.id.et_reply_content);
				// 设置焦点
				etContent.setFocusable(true);
				// The keyboard request is delayed 100 ms so that it is handled after the dialog
				// below has been shown within this click.
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 延迟弹出软键盘
				handler.sendEmptyMessageDelayed(5, 100);
				// 将layout添加到dialog的builder对象中
				builder = new AlertDialog.Builder(this).setView(layout);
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
		// The worker thread reads this field, so it must be set before the thread starts; blank
		// text never reaches the server.
		content = etContent.getText().toString().trim();
		if (!etContent.getText().toString().trim().equals("")
				&& !etContent.getText().toString().trim().equals(null)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The reply is sent with the comment's id in place of a question id, together
					// with the vid and askUid from the extras.
					String result = NetUtils.ReplyOfPost(uid, vid, content,
							comment_id, askUid);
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
