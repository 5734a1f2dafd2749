/*
 * Shared base for the list adapters: the row count is the list size, the item is the list element,
 * and the id is the position.
 */
package com.belneto.onlinestudy.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 新增列表Adapter的公共部分：一行对应list中的一项
 */
abstract class RowAdapter<T> extends BaseAdapter {
	protected Context cm;
	protected List<T> list;

	RowAdapter(Context cm, List<T> list) {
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
		// Ids equal positions, so they are not stable when the list changes.
		return position;
	}
}
