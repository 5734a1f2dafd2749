/*
 * Holds one of the user's own questions, with every value kept as a String. AskListViewAdapter
 * reads content, time and favour into a row. comment_id and vid identify the question and the
 * video it belongs to.
 */
package com.belneto.onlinestudy.entity;

/*
 *我的提问entity
 */
public class AskQuestion {
	private String comment_id;
	private String vid;
	private String content;
	private String position;
	private String userName;
	private String nickName;
	private String resolved;
	/**
	 * A String, so the adapter's setText shows it as text; an int here would instead be taken as a
	 * resource id.
	 */
	private String favour;
	private String time;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setResolved(String resolved) {
		this.resolved = resolved;
	}

	public String getFavour() {
		return favour;
	}

	public void setFavour(String favour) {
		this.favour = favour;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
