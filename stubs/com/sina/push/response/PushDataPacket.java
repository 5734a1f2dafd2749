// Stand-in for the Sina push SDK's PushDataPacket (no registry serves the SDK): the JSON of a data push.
package com.sina.push.response;

public class PushDataPacket {
	private final String srcJson;

	public PushDataPacket(String srcJson) {
		this.srcJson = srcJson;
	}

	public String getSrcJson() {
		return srcJson;
	}
}
