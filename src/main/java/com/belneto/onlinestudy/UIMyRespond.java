/*
 * Shows the signed-in user's own responses. onCreateView reads the stored uid from the "USER"
 * preferences and starts MyAsyncTask, which fetches that user's responses through
 * NetUtils.getMyRespond off the main thread. onPostExecute parses the XML into respondList and
 * binds it through MyRespondAdapter. Tapping a row reads the same respondList by position, copies
 * that response's fields into extras and opens InChatVideoActivity.
 */
package com.belneto.onlinestudy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belneto.onlinestudy.adapter.MyRespondAdapter;
import com.belneto.onlinestudy.entity.MyRespond;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class UIMyRespond extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Filled in onPostExecute and handed unchanged to adapter.setData, so a row position in
	 * onItemClick indexes the same item the adapter shows.
	 */
	private List<MyRespond> respondList;
	private ListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_my_respond, null);
		SharedPreferences shared = getActivity().getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// Falls back to "0" when nothing is stored, and that value is still sent to the server.
		String uid = shared.getString("uid", "0");
		listview = (ListView) view.findViewById(R.id.listview_my_respond);
		listview.setOnItemClickListener(this);
		MyAsyncTask asyncTask = new MyAsyncTask();
		// The fetch runs on a worker thread; its result comes back on the UI thread in
		// onPostExecute, where the view may be touched.
		asyncTask.execute(uid);
		return view;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRespond responds = respondList.get(position);
		String questionId=responds.getQuestion_id();
		String content=responds.getContent();
		String createTime=responds.getCreatetime();
		String userName=responds.getUsername();
		String nickName=responds.getNickname();
		String vid=responds.getVid();
		String askUid=responds.getUid();
		//跳转到InChatVideoActivity
		Intent intent=new Intent(getActivity(),InChatVideoActivity.class);
		Bundle bundle=new Bundle();
		// Each extra uses the response's field name as its key; askUid carries the uid stored on
		// the response record, not the current user's uid.
		bundle.putString("question_id", questionId);
		bundle.putString("createtime", createTime);
		bundle.putString("askUid", askUid);
		bundle.putString("username",userName);
		bundle.putString("nickname",nickName);
		bundle.putString("nickname",nickName);
		bundle.putString("vid",vid);
		bundle.putString("content",content);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	private class MyAsyncTask extends AsyncTask<String, Void, String> {
		private MyRespondAdapter adapter;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String uid = params[0];
			String state = NetUtils.getMyRespond(uid);
			// NetUtils signals failure with the literal string "Error"; any other string is passed
			// on unchanged as the raw XML body.
			if (state.equals("Error")) {
				result = "Error";
			} else {

				result = state;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (!result.equals("Error")) {
				// 连接成功
				LoginXml xml = new LoginXml();
				respondList = xml.parserXmlMyRespond(result);
				adapter = new MyRespondAdapter(getActivity());
				// The adapter is attached only when parsing returns a list, so on failure or a
				// null parse the ListView stays empty.
				if (respondList != null) {
					listview.setAdapter(adapter);
					adapter.setData(respondList);
				}
			}

			super.onPostExecute(result);
		}

	}
}
