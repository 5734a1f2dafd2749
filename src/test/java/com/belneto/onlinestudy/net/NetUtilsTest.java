/*
 * Checks NetUtils against the server set up by the base class: checkVersion returns the server's
 * version XML, and both it and loginOfPost return Error once the server is stopped.
 */
package com.belneto.onlinestudy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belneto.onlinestudy.ServerTestBase;

import org.junit.Test;

public class NetUtilsTest extends ServerTestBase {

	@Test
	public void repliesFromTheSetServerAndErrorWhenItIsDown() {
		server.setVersion("9.9", "x");
		assertTrue(NetUtils.checkVersion().contains("<version>9.9</version>"));
		server.stop();
		assertEquals("Error", NetUtils.checkVersion());
		assertEquals("Error", NetUtils.loginOfPost("xiaoming", "123456"));
	}
}
