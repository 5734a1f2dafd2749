/*
 * Home tab. When its view is created, a worker thread fetches the home page, stores the raw reply
 * in result and posts GET_HOME_PAGE to handle. The handler parses result with LoginXml into a
 * HomePage. If that is non-null, it gives the page's section titles and video groups to the list
 * through ListViewHomeAdapter. result is assigned before the message is sent, so the handler reads
 * the completed reply.
 */
package com.belneto.onlinestudy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belneto.onlinestudy.entity.HomePage;
import com.belneto.onlinestudy.entity.ListViewHomeAdapter;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

/**
 * 首页：从服务器获取各个分区，每个分区一个标题和一组视频
 */
public class UIMainHome extends Fragment {
	private ListView listView;
	private int GET_HOME_PAGE = 0;
	private String result;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ui_main_home, null);
		listView = (ListView) view.findViewById(R.id.listview_main_home);
		initData();
		return view;
	}

	public void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// An "Error" reply sends no message, so the list stays empty.
				result = NetUtils.HomePageOfGet();
				if (!result.equals("Error")) {
					handle.sendEmptyMessage(GET_HOME_PAGE);
				}
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor while the fragment's fields are initialised, so it
	 * handles messages on the looper of the thread that constructed the fragment. The list view is
	 * touched only here, never on the worker thread.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_HOME_PAGE) {
				HomePage homePage = new LoginXml().parserXmlHomePageCalss(result);
				if (homePage != null) {
					listView.setAdapter(new ListViewHomeAdapter(getActivity(),
							homePage.getListParent(), homePage.getListTitle()));
				}
			}
		};
	};
}
