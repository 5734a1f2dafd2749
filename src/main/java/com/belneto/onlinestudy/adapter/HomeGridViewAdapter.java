/*
 * Binds the videos of one home-page section to grid cells of item_home_video, each showing a cover
 * loaded from its URL, the title and the play count. Counting, lookup and ids come from
 * RowAdapter.
 */
package com.belneto.onlinestudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.entity.HomeGridView;
import com.belneto.onlinestudy.entity.MyGridView;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 首页每个分区中的视频格子：封面、标题和播放次数
 */
public class HomeGridViewAdapter extends RowAdapter<HomeGridView> {
	public HomeGridViewAdapter(Context cm, List<HomeGridView> list,
			MyGridView gridView) {
		super(cm, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its views, so all three fields are rebound on each call to stop
		// another video's data from lingering.
		if (convertView == null) {
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.item_home_video, null);
		}
		HomeGridView video = list.get(position);
		((SmartImageView) convertView.findViewById(R.id.iv_home_video_pic))
				.setImageUrl(video.getUrl_pic());
		((TextView) convertView.findViewById(R.id.txt_home_video_title))
				.setText(video.getTitle());
		((TextView) convertView.findViewById(R.id.txt_home_video_count))
				.setText(video.getPlayCount());
		return convertView;
	}
}
