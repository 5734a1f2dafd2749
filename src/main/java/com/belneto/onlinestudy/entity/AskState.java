/*
 * Holds a single state string, set and read through plain accessors.
 */
package com.belneto.onlinestudy.entity;

/*
 *定义ask的状态entity
 *
 */

public class AskState {
	String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
