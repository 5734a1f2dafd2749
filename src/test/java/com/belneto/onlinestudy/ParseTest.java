/*
 * Feeds a danmaku XML through the library's TAG_BILI loader and the app's Parse, checking which
 * entries survive and how each p attribute field becomes a BaseDanmaku.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.assertEquals;

import com.belneto.onlinestudy.parse.Parse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {

	@Test
	public void readsTimeTypeSizeAndColourAndSkipsMalformedEntries() throws Exception {
		// Only the first and last entries are well formed; the others lack p, have a non-numeric
		// time, or have fewer than four fields, so two danmaku remain.
		String xml = "<i><d p=\"12.5,1,25,16777215,1425384000,0,1,1\">a &amp; b</d>"
				+ "<d>no p</d><d p=\"x,1,25,0\">bad time</d><d p=\"3,5\">short</d>"
				+ "<d p=\"0.0014,5,18,255\">fixed</d></i>";
		// as PlayActivity.createParser and DanmakuSurfaceView.prepare do
		ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
		loader.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Parse parse = new Parse();
		parse.load(loader.getDataSource());
		// With this displayer, sizes come out 1.4 times the given value: 25 becomes 35 and 18
		// becomes 25.2.
		parse.setDisplayer(new AndroidDisplayer(2f));
		Danmakus danmakus = parse.getDanmakus();

		assertEquals(2, danmakus.size());
		BaseDanmaku rolling = danmakus.get(0), fixed = danmakus.get(1);
		assertEquals("a & b", rolling.text);
		// Time is given in seconds: 12.5 gives 12500 ms, and 0.0014 gives 1 ms.
		assertEquals(12500, rolling.time);
		assertEquals(BaseDanmaku.TYPE_SCROLL_RL, rolling.getType());
		assertEquals(35f, rolling.textSize, 0.001f);
		// Colours 16777215 (0xFFFFFF) and 255 (0x0000FF) gain a full alpha byte.
		assertEquals(0xFFFFFFFF, rolling.textColor);
		assertEquals("fixed", fixed.text);
		assertEquals(1, fixed.time);
		assertEquals(BaseDanmaku.TYPE_FIX_TOP, fixed.getType());
		assertEquals(25.2f, fixed.textSize, 0.001f);
		assertEquals(0xFF0000FF, fixed.textColor);
	}
}
