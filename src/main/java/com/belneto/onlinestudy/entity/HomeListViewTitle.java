/*
 * Holds a home-page section heading: its title, a sub_category value and an entry value, each a
 * plain String.
 */
package com.belneto.onlinestudy.entity;

/*
 *首页分区标题entity
 */
public class HomeListViewTitle {
	private String title;
	private String sub_category;
	private String entry;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_category() {
		return sub_category;
	}

	public void setSub_category(String sub_category) {
		this.sub_category = sub_category;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}
}
