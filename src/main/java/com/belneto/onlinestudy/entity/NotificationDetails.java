/*
 * Holds the question a notification refers to: its id, asker uid and names, content and creation
 * time, all as Strings.
 */
package com.belneto.onlinestudy.entity;

/*
 *通知中的提问entity
 */
public class NotificationDetails {
	private String questionId;
	private String uid;
	private String content;
	private String userName;
	private String nickName;
	/**
	 * Spelled creatTime, so the accessors are getCreatTime and setCreatTime.
	 */
	private String creatTime;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
}
