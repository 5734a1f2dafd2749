// Stand-in for DanmakuFlameMaster (no registry serves it): draws nothing; keeps the danmaku, a timer, shown and paused state.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Draws nothing, unlike the library's DanmakuSurfaceView, which renders the danmaku it is given.
 * Here the time simply runs on the uptime clock after resume or seekTo, and
 * enableDanmakuDrawingCache ignores its argument.
 */
public class DanmakuSurfaceView extends View implements IDanmakuView {
	private DrawHandler.Callback callback;
	private Danmakus danmakus = new Danmakus();
	private boolean shown = true;
	private boolean paused = true;
	private long baseTime;
	private long baseUptime;

	public DanmakuSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	public void prepare(BaseDanmakuParser parser) {
		parser.setDisplayer(new AndroidDisplayer(getResources().getDisplayMetrics().density));
		danmakus = parser.getDanmakus();
		if (callback != null) {
			callback.prepared();
		}
	}

	public void enableDanmakuDrawingCache(boolean enable) {
	}

	public void pause() {
		baseTime = getCurrentTime();
		paused = true;
	}

	public void resume() {
		if (paused) {
			baseUptime = SystemClock.uptimeMillis();
			paused = false;
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void seekTo(Long ms) {
		baseTime = ms;
		baseUptime = SystemClock.uptimeMillis();
	}

	public void show() {
		shown = true;
	}

	public void hide() {
		shown = false;
	}

	public boolean isDanmakuShown() {
		return shown;
	}

	public long getCurrentTime() {
		return paused ? baseTime : baseTime + SystemClock.uptimeMillis() - baseUptime;
	}

	public void addDanmaku(BaseDanmaku item) {
		danmakus.add(item);
	}

	public Danmakus getDanmakus() {
		return danmakus;
	}
}
