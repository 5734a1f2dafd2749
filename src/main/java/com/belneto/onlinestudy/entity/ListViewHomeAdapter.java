/*
 * Backs the home screen list, where each row shows a title above an embedded grid of video tiles.
 * Rows come from two parallel lists given at construction: list holds one tile list per row and
 * listTitle holds the matching title entry. getView reuses or inflates a row, binds the title
 * click, and installs a fresh grid adapter with a tap handler that opens the details screen.
 */
package com.belneto.onlinestudy.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belneto.onlinestudy.ClassifyBodyActivity;
import com.belneto.onlinestudy.MoveDetailsActivity;
import com.belneto.onlinestudy.R;
import com.belneto.onlinestudy.VideoListActivity;
import com.belneto.onlinestudy.adapter.HomeGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * listView 对应的 Adapter
 * */
public class ListViewHomeAdapter extends BaseAdapter {
	private Context cm;
	/**
	 * Each element must be a List<HomeGridView>, since getView casts it unchecked.
	 */
	private List list;
	private List<HomeListViewTitle> listTitle;
	private List<BitmapTag> bitmapTagList = new ArrayList<BitmapTag>();

	public ListViewHomeAdapter(Context cm, List list,
			List<HomeListViewTitle> listTitle) {
		super();
		this.cm = cm;
		this.list = list;
		this.listTitle = listTitle;
	}

	public int getCount() {
		// Row count comes from list alone, so listTitle needs an entry at every such position.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// With no recycled row, inflate the layout and cache its title and grid views in a
		// ViewHolder tag so later reuse skips the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(cm).inflate(
					R.layout.home_listview_video_item, null);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.txt_home_video_listview);
			viewHolder.myGridView = (MyGridView) convertView
					.findViewById(R.id.mygridview_home_two);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		if (viewHolder.myGridView != null) {
			/* 將標題設置到內部 Title */
			viewHolder.txtTitle.setText(listTitle.get(position).getTitle());
			// Listeners are rebuilt on every bind so a recycled row acts on its current position.
			viewHolder.txtTitle.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					System.out.println("点击的标题是："
							+ listTitle.get(position).getTitle());
					System.out.println("点击："
							+ listTitle.get(position).getSub_category());
					System.out.println("点击："
							+ listTitle.get(position).getEntry());
					// An empty entry opens ClassifyBodyActivity with the sub-category as the
					// "category" extra; any other entry opens VideoListActivity with the entry
					// itself under that key.
					if (listTitle.get(position).getEntry().equals("")) {
						Intent intent = new Intent(cm,
								ClassifyBodyActivity.class);
						Bundle b = new Bundle();
						b.putString("category", listTitle.get(position)
								.getSub_category());
						intent.putExtras(b);
						cm.startActivity(intent);
					} else if (!(listTitle.get(position).getEntry().equals(""))) {
						Intent intent = new Intent(cm, VideoListActivity.class);
						Bundle b = new Bundle();
						b.putString("category", listTitle.get(position)
								.getEntry());
						intent.putExtras(b);
						cm.startActivity(intent);
					}
				}

			});
			/* 將每行中的每條設置到 gridview 上 */
			final List<HomeGridView> listGridView = (List<HomeGridView>) list
					.get(position);
			HomeGridViewAdapter homeGridViewAdapter = new HomeGridViewAdapter(
					cm, listGridView, viewHolder.myGridView);

			viewHolder.myGridView.setAdapter(homeGridViewAdapter);
			// 注册监听事件为每条添加监听事件
			viewHolder.myGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// This position indexes the tapped tile within the grid, shadowing the
							// row position; listGridView was captured as final at bind time.
							HomeGridView h = listGridView.get(position);
							System.out.println("点击了cxxxxx" + position + "内容"
									+ h.getTitle() + "vid" + h.getVid());
							Intent intent = new Intent(cm,
									MoveDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("vid", h.getVid());
							bundle.putString("title", h.getTitle());
							bundle.putString("imageUrl", h.getUrl_pic());
							bundle.putString("count", h.getPlayCount());
							bundle.putString("time", h.getDuration());
							intent.putExtras(bundle);
							cm.startActivity(intent);

						}
					});
		}
		return convertView;
	}

	/**
	 * ViewHolder 控件结构
	 * */
	class ViewHolder {
		private TextView txtTitle;
		private MyGridView myGridView;

	}

	public void setBitmapTag(List<BitmapTag> list) {
		this.bitmapTagList = list;
	}

}
