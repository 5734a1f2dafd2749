package com.belneto.onlinestudy.parse;

import android.util.Xml;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the danmaku XML of a video: <i><d p="seconds,mode,fontSize,color,...">text</d>...</i>,
 * one danmaku per <d>. A <d> with a missing or bad p attribute is skipped.
 */
public class Parse extends BaseDanmakuParser {

	@Override
	protected Danmakus parse() {
		Danmakus danmakus = new Danmakus();
		// No data source when the loader could not read the stream.
		if (mDataSource == null) {
			return danmakus;
		}
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput((InputStream) mDataSource.data(), null);
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "d".equals(pullParser.getName())) {
					String p = pullParser.getAttributeValue(null, "p");
					String text = pullParser.nextText();
					try {
						String[] values = p.split(",");
						BaseDanmaku danmaku = DanmakuFactory.createDanmaku(Integer.parseInt(values[1]));
						danmaku.time = Math.round(Double.parseDouble(values[0]) * 1000);
						danmaku.textSize = Integer.parseInt(values[2]) * (mDisp.getDensity() - 0.6f);
						danmaku.textColor = Integer.parseInt(values[3]) | 0xFF000000;
						danmaku.text = text;
						danmakus.add(danmaku);
					} catch (RuntimeException e) {
						System.out.println("skipped danmaku p=" + p);
					}
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return danmakus;
	}
}
