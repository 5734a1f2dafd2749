// Stand-in for the Sina push SDK's ActionResult (no registry serves the SDK): the result code of an action event.
package com.sina.push.model;

public class ActionResult {
	private final int resultCode;

	public ActionResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
