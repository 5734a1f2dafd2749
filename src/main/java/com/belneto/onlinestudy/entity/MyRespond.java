/*
 * Holds one of the user's answers together with the question it belongs to. The question_id, vid,
 * author fields, favour count and creation time are all Strings.
 */
package com.belneto.onlinestudy.entity;

/*
 *我的回答entity
 */
public class MyRespond {
	private String question_id;
	private String vid;
	private String content;
	private String username;
	/**
	 * Kept separately from content. No field here is derived from another, so each must be set on
	 * its own.
	 */
	private String answer_detail;
	private String uid;
	private String nickname;
	private String favour;
	private String createtime;

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAnswer_detail() {
		return answer_detail;
	}

	public void setAnswer_detail(String answer_detail) {
		this.answer_detail = answer_detail;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
