/*
 * Opens from a notification: reads a question id left in the NOTIFICATION preferences, removes it,
 * then fetches that question and its answers in one AsyncTask. A non-cancelable progress dialog
 * covers the screen from onPreExecute until onPostExecute, which fills the header from the
 * question details and the ListView from the comment list. vid and askUid are fixed to "1" here
 * rather than taken from the notification.
 */
package com.belneto.onlinestudy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneto.onlinestudy.adapter.ItemCommentAdapter;
import com.belneto.onlinestudy.entity.ItemComment;
import com.belneto.onlinestudy.entity.NotificationDetails;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

/**
 * 显示通知中的提问及其回答列表
 * 
 * 
 */
public class ItemQuestionActivity extends Activity {

	private List<ItemComment> listComments;

	private ListView listview;
	
	private TextView tvUserName,  tvCreateTime, tvContent;

	private ProgressDialog dialog;
	
	/**
	 * uid comes from the USER preferences with "0" as the default; the other three values are
	 * handed to the adapter built in onPostExecute.
	 */
	private String uid,vid,questionId,askUid;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		vid = "1";
		askUid = "1";
		SharedPreferences spfUid = getSharedPreferences("USER", MODE_PRIVATE);
		uid = spfUid.getString("uid", "0");
		
		setContentView(R.layout.activity_item_question);
		
		tvUserName = (TextView) findViewById(R.id.txt_nt_details_userName);
		tvCreateTime = (TextView) findViewById(R.id.txt_nt_details_time);
		tvContent = (TextView) findViewById(R.id.txt_nt_details_user_question);
		
		// 获得传过来的参数
		initData();
		
		// 开启异步线程
		QuestionAsyncTask asyncTask = new QuestionAsyncTask();
		// Must follow initData, because questionId is only set there; if no id was stored it is
		// "".
		asyncTask.execute(questionId);
	}


	/**
	 * 获得通知传过来的数据
	 */
	private void initData() {
		// 获取从系统传过来的数据
		SharedPreferences spf = getSharedPreferences("NOTIFICATION",
				MODE_PRIVATE);
		spf.getString("content", "");
		// The id is cleared right after it is read, so each stored notification id opens this
		// screen only once; a later launch gets "".
		questionId = spf.getString("question_id", "");
		System.out.println("questionId"+questionId);
		// 获得SharedPreferences的编辑器
		SharedPreferences.Editor editor = spf.edit();
		editor.remove("question_id");
		editor.commit();
	}

	/**
	 * 开启异步线程获取服务器端的数据
	 * 
	 * 
	 */
	private class QuestionAsyncTask extends AsyncTask<String, Void, String[]> {

		// 初始化，在后台线程加载数据之前
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ItemQuestionActivity.this);
			dialog.setTitle("提示");
			dialog.setMessage("当前正在玩命加载中,请稍后 ... ");
			dialog.setIcon(android.R.drawable.ic_menu_info_details);
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}

		// 后台线程加载数据
		@Override
		protected String[] doInBackground(String... params) {
			// This is the id passed to execute, read on the background thread.
			String questionId = params[0];
			String[] results = new String[2];
			// Both requests run one after the other on the same background thread, and each result
			// slot may hold the literal "Error".
			results[0] = NetUtils.ItemCommentOfGet(questionId);
			results[1] = NetUtils.notificationQuestionOfGet(questionId);
			return results;
		}

		// 显示并移除进度条
		@Override
		protected void onPostExecute(String[] results) {
			String result = results[0];
			String detailsQuestion = results[1];
			// A failed details request leaves the header empty but still lets the comment list
			// load.
			if (!detailsQuestion.equals("Error")) {
				NotificationDetails details;
				String creatTime, content, userName;
				LoginXml detailsVideoXml = new LoginXml();
				List<NotificationDetails> detailsVideo = detailsVideoXml
						.parserXmlNotificationDetailsVideo(detailsQuestion);
				// Only the first parsed entry is used for the header.
				details = detailsVideo.get(0);
				creatTime = details.getCreatTime();
				content = details.getContent();
				userName = details.getUserName();

				tvContent.setText(content);
				tvCreateTime.setText(creatTime);
				tvUserName.setText(userName);
			}

			if (!result.equals("Error")) {
				// 获得数据对象
				LoginXml xml = new LoginXml();
				// 获得数据实体
				listComments = xml.parserXmlItemCommentList(result);
				listview = (ListView) findViewById(R.id.listview_item_question);
				ItemCommentAdapter adapter = new ItemCommentAdapter(
						ItemQuestionActivity.this, listComments, uid, vid,
						questionId, askUid);
				// 填充数据
				listview.setAdapter(adapter);
				// The dialog is closed on both branches, so a network failure still unblocks the
				// screen.
				dialog.cancel();
				dialog.dismiss();
			} else {
				Toast.makeText(getApplicationContext(), "网络连接失败",
						Toast.LENGTH_LONG).show();
				dialog.cancel();
				dialog.dismiss();
			}
			super.onPostExecute(results);
		}

	}

}
