/*
 * Holds a pushed notification's title, content and the question_id it points to.
 */
package com.belneto.onlinestudy.entity;

/*
 *推送JSON的entity
 */
public class NotificationJson {
	private String title;
	private String content;
	private String question_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
}
