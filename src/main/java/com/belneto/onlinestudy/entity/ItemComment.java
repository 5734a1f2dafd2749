/*
 * Holds one answer to a question. Its ids, author names, favour count and time are kept as
 * Strings.
 */
package com.belneto.onlinestudy.entity;

/*
 *问题的回答entity
 */
public class ItemComment {
	private String answer_id;
	private String content;
	private String uid;
	private String userName;
	private String nickName;
	/**
	 * Spelled favor here, so the accessors are getFavor and setFavor, not the getFavour used by
	 * the sibling entities.
	 */
	private String favor;
	private String time;

	public String getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
