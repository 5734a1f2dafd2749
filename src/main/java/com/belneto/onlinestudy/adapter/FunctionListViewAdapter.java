/*
 * Video list adapter that starts with an empty list and shows nothing until setData supplies
 * videos. Each row of item_function_video shows a cover image loaded from its URL, the title, the
 * duration and the play count.
 */
package com.belneto.onlinestudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.entity.Video;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表的Adapter，列表为空直到调用 setData
 */
public class FunctionListViewAdapter extends RowAdapter<Video> {
	public FunctionListViewAdapter(Context cm) {
		// An empty list rather than null, so getCount returns 0 before setData is called.
		super(cm, new ArrayList<Video>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.item_function_video, null);
		}
		Video video = list.get(position);
		((SmartImageView) convertView.findViewById(R.id.iv_function_video_pic))
				.setImageUrl(video.getUrl_pic());
		((TextView) convertView.findViewById(R.id.txt_function_video_title))
				.setText(video.getTilte());
		((TextView) convertView.findViewById(R.id.txt_function_video_duration))
				.setText(video.getDuration());
		((TextView) convertView.findViewById(R.id.txt_function_video_count))
				.setText(video.getCount());
		return convertView;
	}

	/**
	 * Replaces the list reference instead of copying into the old one. notifyDataSetChanged then
	 * makes the view ask getCount and getView again against the new list.
	 */
	public void setData(List<Video> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
}
