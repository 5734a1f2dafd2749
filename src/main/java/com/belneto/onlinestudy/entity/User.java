/*
 * Holds a login or registration outcome: the result string, the user's uid and an error code.
 */
package com.belneto.onlinestudy.entity;

/*
 *登陆和注册结果entity
 */
public class User {
	private String result;
	private String uid;
	private String errorcode;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}
}
