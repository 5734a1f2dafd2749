/*
 * Holds one video tile's data as strings: duration, favour, picture address, vid, title, play
 * count and click count. The home list adapter reads vid, title, picture, play count and duration
 * from a tapped tile and packs them into the details screen's extras.
 */
package com.belneto.onlinestudy.entity;

public class HomeGridView {
	private String duration;
	private String favour;
	private String url_pic;
	private String vid;
	private String title;
	/**
	 * Play and click counts are strings, passed on unparsed; nothing here checks that they are
	 * numeric.
	 */
	private String playCount;
	private String clickCount;

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFavour() {
		return favour;
	}

	public void setFavour(String favour) {
		this.favour = favour;
	}

	public String getUrl_pic() {
		return url_pic;
	}

	public void setUrl_pic(String url_pic) {
		this.url_pic = url_pic;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

}
