/*
 * Binds each of the user's own questions to one row of item_my_ask, showing its content, time and
 * favour count. Counting and item lookup come from RowAdapter.
 */
package com.belneto.onlinestudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.entity.AskQuestion;

import java.util.List;

/**
 * 我的提问列表：问题、时间和赞数
 */
public class AskListViewAdapter extends RowAdapter<AskQuestion> {
	public AskListViewAdapter(Context cm, List<AskQuestion> list) {
		super(cm, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is only rebound, never re-inflated. All three text fields are set on
		// every call, so no text left over from an earlier position can remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.item_my_ask, null);
		}
		AskQuestion ask = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_my_ask_content))
				.setText(ask.getContent());
		((TextView) convertView.findViewById(R.id.txt_my_ask_time))
				.setText(ask.getTime());
		((TextView) convertView.findViewById(R.id.txt_my_ask_favour))
				.setText(ask.getFavour());
		return convertView;
	}
}
