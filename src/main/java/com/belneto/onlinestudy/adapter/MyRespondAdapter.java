/*
 * Supplies a ListView with rows built from MyRespond entries, each showing user name, time,
 * content, favour count and answer detail. The adapter starts with an empty list, so it shows no
 * rows until setData hands it a list and triggers a refresh. getView inflates a row layout only
 * when no recycled view is given, and caches its five TextViews in a ViewHolder stored as the
 * view's tag.
 */
package com.belneto.onlinestudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.entity.MyRespond;

import java.util.ArrayList;
import java.util.List;

public class MyRespondAdapter extends BaseAdapter {
	private Context cm;
	/**
	 * Starts empty rather than null, so getCount returns 0 before setData is called.
	 */
	private List<MyRespond> list = new ArrayList<MyRespond>();

	public MyRespondAdapter(Context cm) {
		this.cm = cm;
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
		// A null convertView means there is no row to recycle; otherwise the holder saved in the
		// tag avoids repeating findViewById on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.listview_my_respond_item, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.txt_my_userName_listview);
			holder.Time = (TextView) convertView
					.findViewById(R.id.txt_my_time_listview);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_my_respond_listview);
			holder.favor = (TextView) convertView
					.findViewById(R.id.txt_my_respond_zan_listview);
			holder.myRespond = (TextView) convertView
					.findViewById(R.id.txt_my_respond_content_listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyRespond respond = list.get(position);
		holder.userName.setText(respond.getUsername());
		holder.Time.setText(respond.getCreatetime());
		holder.content.setText(respond.getContent());
		holder.favor.setText(respond.getFavour());
		holder.myRespond.setText(respond.getAnswer_detail());
		return convertView;
	}

	public void setData(List<MyRespond> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView userName;
		private TextView Time;
		private TextView content;
		private TextView favor;
		private TextView myRespond;
	}
}
