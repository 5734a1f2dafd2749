/*
 * Holds the push-message permission name as a string constant.
 */
package com.belneto.onlinestudy;

public final class Manifest {

	public static final class permission {
		public static final String SINA_PUSH = "com.sina.permission.SINA_PUSH";
	}
}
