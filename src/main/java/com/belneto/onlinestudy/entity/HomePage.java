/*
 * Groups two lists for the home screen, a typed list of row titles and an untyped parent list;
 * setters keep the given list references as they are.
 */
package com.belneto.onlinestudy.entity;

import java.util.List;

/**
 * 用于定义首页的数据结构
 * */
public class HomePage {
	private List<HomeListViewTitle> listTitle;
	private List listParent;

	public List getListParent() {
		return listParent;
	}

	public void setListParent(List listParent) {
		this.listParent = listParent;
	}

	public List<HomeListViewTitle> getListTitle() {
		return listTitle;
	}

	public void setListTitle(List<HomeListViewTitle> list) {
		this.listTitle = list;

	}
}
