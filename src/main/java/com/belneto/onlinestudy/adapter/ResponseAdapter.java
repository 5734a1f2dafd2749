/*
 * Binds a list of Comment entries to ListView rows showing content, user name and creation time.
 * The list comes in through the constructor and is held by reference with no setter, so rows show
 * it as it stands when the view is next laid out. getView recycles rows through a ViewHolder kept
 * in the view tag.
 */
package com.belneto.onlinestudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.entity.Comment;

import java.util.List;

public class ResponseAdapter extends BaseAdapter {
	private Context cm;
	/**
	 * Must be non-null when the adapter is attached, since getCount calls size on it directly.
	 */
	private List<Comment> list;

	public ResponseAdapter(Context cm, List<Comment> list) {
		this.cm = cm;
		this.list = list;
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
		// Inflate and look up the three TextViews only for a fresh row; a recycled row brings its
		// holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.listview_respond_item, null);
			holder.txtQuestion = (TextView) convertView
					.findViewById(R.id.txt_respond);
			holder.txtUserName = (TextView) convertView
					.findViewById(R.id.txt_respond_userName);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_respond_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comm = list.get(position);
		holder.txtQuestion.setText(comm.getContent());
		holder.txtUserName.setText(comm.getUsername());
		holder.txtTime.setText(comm.getCreatetime());
		return convertView;
	}

	class ViewHolder {
		private TextView txtQuestion;
		private TextView txtUserName;
		private TextView txtTime;
	}
}
