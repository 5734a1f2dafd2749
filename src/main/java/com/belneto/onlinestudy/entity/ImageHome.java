/*
 * Pairs an image source string with a vid, both stored and returned unchanged through getters and
 * setters.
 */
package com.belneto.onlinestudy.entity;

public class ImageHome {
	private String imgSrc;
	private String vid;

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
