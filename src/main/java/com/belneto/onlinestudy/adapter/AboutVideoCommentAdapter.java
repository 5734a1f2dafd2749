/*
 * Binds a list of video comments to rows and handles each row's reply and like buttons through the
 * adapter's own onClick. Each row stores its position as the button's view tag. The click handler
 * reads that tag back to find the Comment. Reply opens a dialog, shows the keyboard through a
 * delayed handler message, and posts the text on a worker thread. Like sends the vote on a worker
 * thread and then reloads the whole comment list for the video. Worker threads hand their
 * responses to the main-thread handler through the result and stateComments fields, which the
 * handler parses.
 */
package com.belneto.onlinestudy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.entity.Comment;
import com.belneto.onlinestudy.entity.ReplyState;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class AboutVideoCommentAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List<Comment> list;
	private Context cm;
	private String uid;
	private String vid;
	private InputMethodManager imm;
	private EditText etContent;
	private String content;
	private String result;
	private String question;
	private String questionUserName;
	/**
	 * Message code 0, used inline in the handler, means "show the keyboard"; the two codes here
	 * report network outcomes.
	 */
	private int REPLY_SUCESSFUL = 1;
	private int FAV_SUCESS = 2;
	private String stateComments;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Opens the keyboard for the EditText of the most recently opened reply dialog.
			if (msg.what == 0)
				imm.showSoftInput(etContent, 0);
			else if (msg.what == REPLY_SUCESSFUL) {
				LoginXml xml = new LoginXml();
				// Only the first parsed ReplyState is checked; any state other than "Success"
				// shows nothing, and the list is not reloaded after a reply.
				List<ReplyState> listReply = xml.parserXmlStateReply(result);
				ReplyState replyState = listReply.get(0);
				if (replyState.getState().equals("Success")) {
					Toast.makeText(cm, "评论成功", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == FAV_SUCESS) {
				Toast.makeText(cm, "成功点赞", Toast.LENGTH_SHORT).show();
				// Clearing and refilling in place keeps the same list object that the caller
				// passed in, so the caller sees the refreshed comments too.
				list.clear();
				list.addAll(new LoginXml().parserXmlAskCommentList(stateComments));
				notifyDataSetChanged();
			}
		}
	};
	private RelativeLayout relativeReply;

	/**
	 * cm must be an Activity, because onClick casts it to one to find the dialog's parent view.
	 */
	public AboutVideoCommentAdapter(Context cm, List<Comment> list,
			String uid, String vid) {
		super();
		this.cm = cm;
		this.list = list;
		this.uid = uid;
		this.vid = vid;
		System.out.println("AboutVideoCommentAdapter"+uid+",,,,,,,");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and their child views cached in the tag; recycled rows only
		// rebind data below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.listview_about_video_comment_item, null);
			// 1.得到View
			holder.userName = (TextView) convertView
					.findViewById(R.id.txt_about_video_comment_userName_listview);
			// android-tools-comments-time
			holder.Time = (TextView) convertView
					.findViewById(R.id.txt_about_video_comment_time_listview);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_about_video_comment_respond_listview);
			holder.favor = (TextView) convertView
					.findViewById(R.id.txt_about_video_comment_respond_zan_listview);
			holder.relativeReply = (RelativeLayout) convertView
					.findViewById(R.id.relative_about_video_comment_reply_listview);
			holder.relativeZan = (RelativeLayout) convertView
					.findViewById(R.id.relative_about_video_comment_resopnd_listview_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment=list.get(position);
		// 2.初始化holderView
		holder.userName.setText(comment.getUsername());
		holder.Time.setText(comment.getCreatetime());
		holder.content.setText(comment.getContent());
		holder.favor.setText(comment.getFavour());
		// The position tag is rebound on every call because a recycled row can move to a different
		// position; onClick relies on it.
		holder.relativeReply.setTag(position);
		holder.relativeReply.setOnClickListener(this);
		holder.relativeZan.setTag(position);
		holder.relativeZan.setOnClickListener(this);
		return convertView;
	}

	private class ViewHolder {
		private TextView userName;
		private TextView Time;
		private TextView content;
		private TextView favor;
		private RelativeLayout relativeReply;
		private RelativeLayout relativeZan;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_about_video_comment_reply_listview:
			int position = (Integer) v.getTag();
			final Comment comment = list.get(position);
			System.out.println("ddddddddd" + position);
			LayoutInflater inflater = LayoutInflater.from(cm);
			View view = inflater.inflate(R.layout.dialog_comment,
					(ViewGroup) ((Activity) cm)
							.findViewById(R.id.linear_dialog_comment));
			etContent = (EditText) view
					.findViewById(R.id.et_dialog_comment_content);
			etContent.setHint("回复" + comment.getUsername() + ":");
			question = comment.getContent();// 问题
			questionUserName = comment.getUsername();// 问题用户
			etContent.setFocusable(true);
			imm = (InputMethodManager) cm
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The delayed message runs after this click handler returns, that is after
			// builder.show(), so the keyboard opens over the visible dialog.
			handler.sendEmptyMessageDelayed(0, 100);
			AlertDialog.Builder builder = new AlertDialog.Builder(cm)
					.setView(view);
			builder.setPositiveButton("发送",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 上传
							content = etContent.getText().toString().trim();
							// The code treats a uid of "0" as "not logged in" and blocks posting.
							if (uid.equals("0")) {
								Toast.makeText(cm, "亲您还没有登陆呢!",
										Toast.LENGTH_SHORT).show();
							} else {
								if (content.equals("") || content.equals(null)) {
									Toast.makeText(cm, "亲请输入内容!",
											Toast.LENGTH_SHORT).show();
								} else {
									new Thread(new Runnable() {
										public void run() {
											System.out.println(comment.getComment_id()+"+comm.getComment_id()+");
											// The reply is attached to the clicked comment's
											// question id and addressed to that comment's author
											// uid.
											result = NetUtils.ReplyOfPost(uid, vid, content,
													comment.getQuestion_id(),comment.getUid());
											System.out.println("AboutVideoChat"
													+ result);
											// On "Error" no message is sent, so a failed reply
											// shows no feedback.
											if (!result.equals("Error")) {
												handler.sendEmptyMessage(REPLY_SUCESSFUL);
											}
										}
									}).start();
								}
							}
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create();
			builder.show();
			break;
		case R.id.relative_about_video_comment_resopnd_listview_zan:
			// The row's values are captured as finals before the thread starts, so the request
			// uses the data shown at click time.
			final int p = (Integer) v.getTag();
			final Comment c = list.get(p);
			final String favours = c.getFavour();
			final String commentId = c.getQuestion_id();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 点赞并更新
					String state = NetUtils.setFavQuestion(commentId);
					if (!state.equals("Error")) {
						// After a successful vote, the whole comment list for the video is fetched
						// again rather than bumping one count locally.
						stateComments = NetUtils.AskCommentOfGet(vid);
						Message msg = new Message();
						msg.what = FAV_SUCESS;
						msg.obj = favours;
						handler.sendMessage(msg);
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}
}
