/*
 * Holds one video's detail fields as strings: tag, introduction, HD and SD addresses, favour and a
 * favourite id. Fields are package-private, so classes in this package can read them directly
 * without the accessors.
 */
package com.belneto.onlinestudy.entity;

/*
 *视频列表entity
 */
public class VideoDetails {
	String tag;
	String introduction;
	String url_hd;
	String url_sd;
	String favour;
	String favourite_id;

	public String getFavour() {
		return favour;
	}

	public void setFavour(String favour) {
		this.favour = favour;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUrl_hd() {
		return url_hd;
	}

	public void setUrl_hd(String url_hd) {
		this.url_hd = url_hd;
	}

	public String getUrl_sd() {
		return url_sd;
	}

	public void setUrl_sd(String url_sd) {
		this.url_sd = url_sd;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFavourite_id() {
		return favourite_id;
	}

	public void setFavourite_id(String favourite_id) {
		this.favourite_id = favourite_id;
	}

}
