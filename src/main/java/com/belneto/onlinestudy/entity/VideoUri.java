/*
 * Holds the playback addresses of a video in HD and SD, plus a position string.
 */
package com.belneto.onlinestudy.entity;

/*
 *视频播放地址entity
 */
public class VideoUri {
	private String urlHd;
	private String urlSd;
	private String position;

	public void setUrlHd(String urlHd) {
		this.urlHd = urlHd;
	}

	public String getUrlSd() {
		return urlSd;
	}

	public void setUrlSd(String urlSd) {
		this.urlSd = urlSd;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
