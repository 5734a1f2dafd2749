/*
 * Fragment that shows the top-level category grid. initView finds the grid, and initData fetches
 * the categories for "root" on a worker thread. On a reply other than "Error", the handler parses
 * it with parseXmlVideoRoot and fills the grid through GridViewAdapter. A cell whose entry is
 * empty opens ClassifyBodyActivity with its sub-category; any other cell opens VideoListActivity
 * with its entry, both under the key "category".
 */
package com.belneto.onlinestudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belneto.onlinestudy.adapter.GridViewAdapter;
import com.belneto.onlinestudy.entity.ClassifyVideoRoot;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import java.util.List;

public class UIHome extends Fragment{
	private List<ClassifyVideoRoot>rootList;
	private GridView gridView;
	private GridViewAdapter adapter;
	/**
	 * Only message code used by this fragment's handler.
	 */
	private int GET_ROOT_VIDEO=0;
	private String result;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.ui_home, null);
		initView();
		return view;
	}
	// 初始化控件
	private void initView() {
        // The grid is looked up before initData starts, so it exists when the handler sets its
        // adapter.
        gridView=(GridView) view.findViewById(R.id.gridview_classify);
        initData();

	}

	public void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				result = NetUtils.getClassifyVideoRoot("root");
				// A failed request posts nothing, so the grid stays empty and this fragment offers
				// no retry.
				if (!result.equals("Error")) {
					handle.sendEmptyMessage(GET_ROOT_VIDEO);
				}
			}
		}).start();	
		
	}
	//子线程中发送消息，渲染Grid
		private Handler handle=new Handler(){
			
			

			@Override
			public void handleMessage(Message msg) {
			
				if (msg.what==GET_ROOT_VIDEO) {
					LoginXml loginXml=new LoginXml();
					// rootList is the same list given to the adapter, so a tapped position indexes
					// the item shown in that cell.
					rootList=loginXml.parseXmlVideoRoot(result);
					adapter = new GridViewAdapter(getActivity(), rootList);
					
					gridView.setAdapter(adapter);
					
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							ClassifyVideoRoot vr = rootList.get(position);
							// The two branches are exact complements. For example, entry "" opens
							// the sub-category screen and a non-empty entry opens that entry's
							// video list.
							if( vr.getEntry().equals("")){
								//获取新数据		
								Intent intent = new Intent(getActivity(),ClassifyBodyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("category", vr.getSub_category());
								intent.putExtras(bundle);
								startActivity(intent);
							}else if(!vr.getEntry().equals("")){
								// 启动列表
								Intent intent = new Intent(getActivity(),VideoListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("category", vr.getEntry());
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
					
				}
				
			};
		};

}
