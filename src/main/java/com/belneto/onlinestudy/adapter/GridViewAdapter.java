/*
 * Category grid adapter. Each cell of item_classify_grid shows the cover loaded from getUrl_cover
 * and the category name of one ClassifyVideoRoot, in list order.
 */
package com.belneto.onlinestudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.entity.ClassifyVideoRoot;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 分类导航的格子：封面和分类名
 */
public class GridViewAdapter extends RowAdapter<ClassifyVideoRoot> {
	public GridViewAdapter(Context cm, List<ClassifyVideoRoot> list) {
		super(cm, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when the grid offers none to reuse. After that, both the image
		// URL and the name are rebound for the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.item_classify_grid, null);
		}
		ClassifyVideoRoot root = list.get(position);
		((SmartImageView) convertView.findViewById(R.id.iv_classify_cover))
				.setImageUrl(root.getUrl_cover());
		((TextView) convertView.findViewById(R.id.txt_classify_name))
				.setText(root.getCategory_name());
		return convertView;
	}
}
