/*
 * Holds one video for the video lists. FunctionListViewAdapter shows url_pic, the title, duration
 * and count.
 */
package com.belneto.onlinestudy.entity;

/*
 *视频列表entity
 */
public class Video {
	private String vid;
	/**
	 * Spelled tilte, so callers use getTilte and setTilte.
	 */
	private String tilte;
	private String url_pic;
	private String duration;
	private String introduce;
	private String count;
	private String creatTime;
	private String favourite;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTilte() {
		return tilte;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	public String getUrl_pic() {
		return url_pic;
	}

	public void setUrl_pic(String url_pic) {
		this.url_pic = url_pic;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getFavourite() {
		return favourite;
	}
}
