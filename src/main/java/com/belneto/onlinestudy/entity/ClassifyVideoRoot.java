/*
 * Carries four strings describing one category: name, cover image address, sub-category and entry.
 * Getters and setters store and return values unchanged with no checks, and every field starts
 * null until set.
 */
package com.belneto.onlinestudy.entity;

/*
 *定义分类视频的数据结构
 * */
public class ClassifyVideoRoot {
	private String category_name;
	private String url_cover;
	private String sub_category;
	private String entry;

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getUrl_cover() {
		return url_cover;
	}

	public void setUrl_cover(String url_cover) {
		this.url_cover = url_cover;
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
