/*
 * Adapter for the replies under one parent comment, with the same row layout, click wiring and
 * worker-thread-to-handler flow as the video comment adapter. Every reply it posts targets the
 * fixed parent comment given to the constructor, not the clicked row; the clicked row only
 * supplies the name put in front of the text. After a successful reply or like, the worker thread
 * reloads the parent's reply list into stateComments before notifying the handler. The handler
 * then assigns a newly parsed list to the field, so the caller's original list no longer backs the
 * adapter.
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
import com.belneto.onlinestudy.entity.ItemComment;
import com.belneto.onlinestudy.entity.ReplyState;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class ItemCommentAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ItemComment> list;
	private Context cm;
	private String uid;
	private String vid;
	private InputMethodManager imm;
	private EditText etContent;
	private String content;
	private String result;
	private String question;
	private String questionUserName;
	private int REPLY_SUCESSFUL = 1;
	private int FAV_SUCESS = 2;
	private String stateComments;
	/**
	 * Id of the parent comment and its author's uid; every reply post and every reload goes
	 * through these two values.
	 */
	private String replayCommentId;
	private String replayUid;
	
	String favLastSucess=null;
	
	/**
	 * Runs on the looper of the thread that builds the adapter; worker threads post here so that
	 * toasts and list updates happen on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				imm.showSoftInput(etContent, 0);
			} else if (msg.what == REPLY_SUCESSFUL) {
				LoginXml xml = new LoginXml();
				List<ReplyState> listReply = xml.parserXmlStateReply(result);
				ReplyState replyState = listReply.get(0);
				if (replyState.getState().equals("Success")) {
					// Assigns a freshly parsed list instead of filling the existing one, then
					// redraws.
					list = xml.parserXmlItemCommentList(stateComments);
					notifyDataSetChanged();
					Toast.makeText(cm, "评论成功", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == FAV_SUCESS) {
				Toast.makeText(cm, "成功点赞", Toast.LENGTH_SHORT).show();
				// msg.obj carries the row's favour count as it stood when the like was clicked.
				String f = (String) msg.obj;
				Integer.valueOf(f).intValue();
				LoginXml xml = new LoginXml();
				list = xml.parserXmlItemCommentList(stateComments);
				notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * The replayCommentId and replayUid arguments come in that order but are stored in the
	 * opposite order; the parameter names decide where each one goes.
	 */
	public ItemCommentAdapter(Context cm, List<ItemComment> list, String uid,
			String vid,String replayCommentId,String replayUid) {
		super();
		this.cm = cm;
		this.list = list;
		this.uid = uid;
		this.vid = vid;
		this.replayUid=replayUid;
		this.replayCommentId=replayCommentId;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.listview_comment_item, null);
			// 1.得到View
			holder.userName = (TextView) convertView
					.findViewById(R.id.txt_comment_userName_listview);
			// android-tools-comments-time
			holder.Time = (TextView) convertView
					.findViewById(R.id.txt_comment_time_listview);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_comment_respond_listview);
			holder.favor = (TextView) convertView
					.findViewById(R.id.txt_comment_respond_zan_listview);
			holder.respond = (RelativeLayout) convertView
					.findViewById(R.id.relative_comment_reply_listview);
			holder.relativeZan=(RelativeLayout)convertView.findViewById(R.id.relative_comment_resopnd_listview_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemComment comment = list.get(position);
		// 2.初始化holderView
		holder.userName.setText(comment.getUserName());
		holder.Time.setText(comment.getTime());
		holder.content.setText(comment.getContent());
		holder.favor.setText(comment.getFavor());
		// Position tags are refreshed on every bind because recycled rows change positions;
		// onClick reads them back.
		holder.respond.setTag(position);
		holder.respond.setOnClickListener(this);
		holder.relativeZan.setOnClickListener(this);
		holder.relativeZan.setTag(position);
		return convertView;
	}

	private class ViewHolder {
		private TextView userName;
		private TextView Time;
		private TextView content;
		private TextView favor;
		private RelativeLayout respond;
		private RelativeLayout relativeZan;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_comment_reply_listview:
			int position = (Integer) v.getTag();
			final ItemComment comment = list.get(position);
			System.out.println("ddddddddd" + position);
			LayoutInflater inflater = LayoutInflater.from(cm);
			View view = inflater.inflate(R.layout.dialog_comment,
					(ViewGroup) ((Activity) cm)
							.findViewById(R.id.linear_dialog_comment));
			etContent = (EditText) view
					.findViewById(R.id.et_dialog_comment_content);
			// The hint and the name prefix come from the clicked row, while the post itself
			// targets the parent comment.
			etContent.setHint("回复" + comment.getUserName() + ":");
			question = comment.getContent();// 问题
			questionUserName = comment.getUserName();// 问题用户
			etContent.setFocusable(true);
			imm = (InputMethodManager) cm
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The delay lets the keyboard request run after builder.show() below, once the dialog
			// is on screen.
			handler.sendEmptyMessageDelayed(0, 100);
			AlertDialog.Builder builder = new AlertDialog.Builder(cm)
					.setView(view);
			builder.setPositiveButton("发送",
					new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 上传
							content = etContent.getText().toString().trim();
							if (uid.equals("0")) {
								Toast.makeText(cm, "亲您还没有登陆呢!",
										Toast.LENGTH_SHORT).show();
							} else {
								// An empty trimmed text is rejected before any thread starts.
								if (content.equals("") || content.equals(null)) {
									Toast.makeText(cm, "亲请输入内容!",
											Toast.LENGTH_SHORT).show();
								} else {
									new Thread(new Runnable() {
										public void run() {
											System.out.println("replayCommentId"+replayCommentId+"replayUid"+replayUid);
											// The text is sent with a name prefix; for example,
											// replying "ok" to user "user1" sends "回复user1:ok".
											result = NetUtils.ReplyOfPost(uid, vid, "回复"+questionUserName+":"+content,
													replayCommentId,replayUid);
											System.out.println("AboutVideoChat"
													+ result);
											if (!result.equals("Error")) {
												// The reload happens on the worker thread before
												// REPLY_SUCESSFUL is posted, so stateComments is
												// already filled when the handler parses it.
												stateComments =NetUtils.ItemCommentOfGet(replayCommentId);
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
		case R.id.relative_comment_resopnd_listview_zan:
			final int p = (Integer) v.getTag();
			final ItemComment c = list.get(p);
			final String favours = c.getFavor();
			// The vote targets the clicked row's answer id, but the reload below fetches the
			// parent's whole reply list.
			final String answer_id = c.getAnswer_id();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 点赞并更新
					String state = NetUtils.setFavAnswer(answer_id);
					// When setFavAnswer returns "Error", nothing is posted and the row keeps its
					// old count.
					if(!state.equals("Error")){
					stateComments =NetUtils.ItemCommentOfGet(replayCommentId);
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
