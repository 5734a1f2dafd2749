/*
 * Holds a comment or question on a video. position is the only numeric field. Every other value,
 * favour and createtime included, is stored as a String.
 */
package com.belneto.onlinestudy.entity;

/*
 *视频评论和提问的entity
 */
public class Comment {
	private String comment_id;
	private String question_id;
	private String uid;
	private String content;
	private String username;
	private String nickname;
	private String favour;
	/**
	 * A float, unlike AskQuestion's position, which is a String.
	 */
	private float position;
	private String createtime;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFavour() {
		return favour;
	}

	public void setFavour(String favour) {
		this.favour = favour;
	}

	public float getPosition() {
		return position;
	}

	public void setPosition(float position) {
		this.position = position;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
