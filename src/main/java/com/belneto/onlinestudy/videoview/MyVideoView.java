/*
 * VideoView subclass that adds no behaviour. Its only constructor takes an AttributeSet, so it is
 * created from layout XML.
 */
package com.belneto.onlinestudy.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
