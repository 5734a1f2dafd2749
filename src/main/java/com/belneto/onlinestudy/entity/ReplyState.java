/*
 * Holds a reply's state as one String.
 */
package com.belneto.onlinestudy.entity;

/*
 *回复状态entity
 */
public class ReplyState {
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
