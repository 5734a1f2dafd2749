/*
 * Shows a video's comments in a ListView and lets the user reply to a comment or like it from
 * buttons in each row. Both row buttons share this adapter as their click listener; onClick tells
 * them apart by view id and finds the comment through the position stored in the button's tag.
 * Replies and likes run network calls on background threads, which store the server answer and a
 * freshly fetched comment list in fields, then post a message to handler. handler runs on the
 * looper of the thread that created the adapter, and either shows the soft keyboard or parses the
 * stored XML, swaps in the new list and refreshes the rows.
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

public class VideoCommentAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context cm;
	/**
	 * Null until setData is called, so setData must come before the list is shown; handler also
	 * replaces it after a reply or like.
	 */
	private List<Comment> list;
	/**
	 * A value of "0" is treated as not logged in and blocks sending a reply.
	 */
	private String uid;
	private String vid;
	private RelativeLayout relativeReply;
	private String content;
	/**
	 * result and stateComments are written by worker threads and read later in handler, after the
	 * message is posted.
	 */
	private String result;
	private String stateComments;
	private InputMethodManager imm;
	private EditText etContent;
	private String question;
	private String questionUserName;
	/**
	 * Message codes for handler; 0 is used separately to show the keyboard, so these must stay
	 * distinct from it and from each other.
	 */
	private int REPLY_SUCESSFUL = 1;
	private int FAV_SUCESS = 2;
	String favLastSucess = null;

	public VideoCommentAdapter(Context cm, String uid, String vid) {
		this.cm = cm;
		this.uid = uid;
		this.vid = vid;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.listview_comment_item, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.txt_comment_userName_listview);
			holder.Time = (TextView) convertView
					.findViewById(R.id.txt_comment_time_listview);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_comment_respond_listview);
			holder.favor = (TextView) convertView
					.findViewById(R.id.txt_comment_respond_zan_listview);
			holder.respond = (RelativeLayout) convertView
					.findViewById(R.id.relative_comment_reply_listview);
			holder.relativeZan = (RelativeLayout) convertView
					.findViewById(R.id.relative_comment_resopnd_listview_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		holder.userName.setText(comment.getUsername());
		holder.Time.setText(comment.getCreatetime());
		holder.content.setText(comment.getContent());
		holder.favor.setText(comment.getFavour());
		// The position is set on every bind, not only at inflate, because recycled rows move to
		// other positions.
		holder.respond.setTag(position);
		holder.respond.setOnClickListener(this);

		// 赞按钮
		holder.relativeZan.setOnClickListener(this);
		holder.relativeZan.setTag(position);
		return convertView;
	}

	public void setData(List<Comment> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_comment_reply_listview:
			// 回复按钮
			// 获取listview的位置
			final int position = (Integer) v.getTag();
			final Comment comm = list.get(position);
			System.out.println("ddddddddd" + position);
			LayoutInflater inflater = LayoutInflater.from(cm);
			// The cast requires the adapter's Context to be an Activity.
			View view = inflater.inflate(R.layout.dialog_comment,
					(ViewGroup) ((Activity) cm)
							.findViewById(R.id.linear_dialog_comment));

			etContent = (EditText) view
					.findViewById(R.id.et_dialog_comment_content);
			etContent
					.setHint("回复" + comm.getUsername() + ":");
			question = comm.getContent();
			questionUserName = comm.getUsername();
			// 获取焦点
			etContent.setFocusable(true);
			// 延迟弹出软键盘

			imm = (InputMethodManager) cm
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// handler's what-0 case calls showSoftInput on etContent after 100 ms, once the dialog
			// built below is showing.
			handler.sendEmptyMessageDelayed(0, 100);
			AlertDialog.Builder builder = new AlertDialog.Builder(cm).setView(
					view);
			builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 点击了发送按钮，发送回复
					content = etContent.getText().toString().trim();
					if (uid.equals("0")) {
						Toast.makeText(cm, "亲您还没有登陆呢!",
								Toast.LENGTH_SHORT).show();
					} else if (content.equals("") || content.equals(null)) {
						Toast.makeText(cm, "亲请输入内容!", Toast.LENGTH_SHORT)
								.show();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								System.out.println(comm.getComment_id()
										+ "+comm.getComment_id()+");
								// The reply is posted as a new video comment whose text is
								// prefixed with the replied-to user's name; on any answer other
								// than "Error", the full comment list is fetched again before
								// handler is told.
								result = NetUtils.SendCommentsOfMovePost(uid,
										vid,"回复"+questionUserName+":"+ content);
								System.out.println("AboutVideoChat" + result);
								if (!result.equals("Error")) {
									stateComments = NetUtils
											.CommentsOfMoveGet(vid);
									handler.sendEmptyMessage(REPLY_SUCESSFUL);
								}
							}
						}).start();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create();
			builder.show();
			break;

		case R.id.relative_comment_resopnd_listview_zan:
			// 获取listview的位置
			final int p = (Integer) v.getTag();
			final Comment c = list.get(p);
			final String favours = c.getFavour();

			// Values are copied into final locals so the worker thread can read them; favours
			// travels to handler as msg.obj.
			final String commentId = c.getComment_id();

			new Thread(new Runnable() {
				@Override
				public void run() {
					// An "Error" answer posts no message, so the list and its rows stay unchanged.
					String favComment = NetUtils.setFavComment(commentId);
					if (!favComment.equals("Error")) {
						stateComments = NetUtils.CommentsOfMoveGet(vid);
						Message msg = new Message();
						msg.what = FAV_SUCESS;
						msg.obj = favours;
						handler.sendMessage(msg);
					}
				}
			}).start();
			break;
		}
	}

	private class ViewHolder {
		private TextView userName;
		private TextView Time;
		private TextView content;
		private TextView favor;

		private RelativeLayout respond;
		private RelativeLayout relativeZan;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				imm.showSoftInput(etContent, 0);
			} else if (msg.what == REPLY_SUCESSFUL) {
				LoginXml xml = new LoginXml();
				// 解析回复是否成功的xml
				List<ReplyState> listReply = xml.parserXmlStateReply(result);
				// Only the first parsed state is checked; on "Success", the list fetched by the
				// worker thread replaces the current one.
				ReplyState replyState = listReply.get(0);
				if (replyState.getState().equals("Success")) {
					list = xml.parserXmlCommentList(stateComments);
					VideoCommentAdapter.this.notifyDataSetChanged();
					Toast.makeText(cm, "评论成功", Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == FAV_SUCESS) {
				// 赞
				Toast.makeText(cm, "成功点赞", Toast.LENGTH_SHORT).show();
				String f = (String) msg.obj;
				Integer.valueOf(f);
				LoginXml xml = new LoginXml();
				// The like path refreshes from stateComments without checking a state entry, so
				// the new favour count comes from the refetched list.
				list = xml.parserXmlCommentList(stateComments);
				VideoCommentAdapter.this.notifyDataSetChanged();
			}
		}
	};
}
