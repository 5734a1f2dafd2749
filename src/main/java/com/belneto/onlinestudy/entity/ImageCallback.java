/*
 * Callback receiving a loaded bitmap together with a caller-supplied tag object.
 */
package com.belneto.onlinestudy.entity;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void imageLoaded(Bitmap bitmap, Object tag);
}
