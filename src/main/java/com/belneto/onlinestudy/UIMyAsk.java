/*
 * Fragment that lists the current user's questions. onCreateView reads uid from the "USER"
 * preferences, with "0" as the default. initData's worker thread reads the uid again, requests
 * AskListOfGet only for a signed-in user, and posts 0 when a usable reply is present. The handler
 * parses the reply into AskQuestion items for the list. A tap opens InChatVideoActivity with that
 * question's fields and the stored uid as "askUid".
 */
package com.belneto.onlinestudy;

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
import android.widget.ListView;

import com.belneto.onlinestudy.adapter.AskListViewAdapter;
import com.belneto.onlinestudy.entity.AskQuestion;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class UIMyAsk extends Fragment {

	private View view;

	/**
	 * Read once in onCreateView and used at tap time as "askUid"; the worker thread reads its own
	 * local copy.
	 */
	private String uid;
	private List<AskQuestion> list;
	/**
	 * Written by the worker thread and read by the handler after message 0, so it must hold the
	 * reply before the message is sent.
	 */
	private String state;
	private ListView listview;
	private AskListViewAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.ui_my_ask, null);
		SharedPreferences sharedPerferense = getActivity().getSharedPreferences(
				"USER", Context.MODE_PRIVATE);
		uid = sharedPerferense.getString("uid", "0");
		initView();
		return view;
	}

	private void initView() {
		initData();	
	}

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPerferense = getActivity().getSharedPreferences(
						"USER", Context.MODE_PRIVATE);
				String uid = sharedPerferense.getString("uid", "0");
				// With uid "0" no request is made. state is cleared first, so the null check below
				// sends nothing and no earlier user's list is shown.
				state = null;
				if (!uid.equals("0")) {
					state=NetUtils.AskListOfGet(uid);
				}
				System.out.println("uid"+uid);
				System.out.println("state"+state);
				// 未登录时没有提问数据
				if (state != null && !state.equals("Error")) {
					// Message 0 is sent only for a signed-in user whose request did not return
					// "Error".
					handler.sendEmptyMessage(0);	
				}
			}
		}).start();
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
			    LoginXml loginXml=new LoginXml();
			     // The parsed list backs both the adapter and the tap lookup, so a position maps
			     // to the tapped row.
			     list=loginXml.parserXmlAskList(state);           
			    listview=(ListView) view.findViewById(R.id.listview_my_ask);
            	adapter=new AskListViewAdapter(getActivity(), list);
            	listview.setAdapter(adapter);
            	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						AskQuestion askQuestion=list.get(position);
						String questionId=askQuestion.getComment_id();
						String content=askQuestion.getContent();
						String createTime=askQuestion.getTime();
						String userName=askQuestion.getUserName();
						String nickName=askQuestion.getNickName();
						String vid=askQuestion.getVid();
						// askUid is the viewer's own uid from preferences, not a field of the
						// tapped question.
						String askUid=uid;
						
						Intent intent=new Intent(getActivity(), InChatVideoActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("question_id", questionId);
						bundle.putString("createtime",createTime);
						bundle.putString("askUid",askUid);
						bundle.putString("username", userName);
						bundle.putString("nickname", nickName);
						bundle.putString("nickname", nickName);
						bundle.putString("vid", vid);
						bundle.putString("content", content);
						
						intent.putExtras(bundle);
						startActivity(intent);

						
					}
				});
			
			}		
		};
	};
}
