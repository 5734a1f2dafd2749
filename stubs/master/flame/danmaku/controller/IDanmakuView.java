// Stand-in for DanmakuFlameMaster (no registry serves it): what a danmaku view offers its activity.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
	void setCallback(DrawHandler.Callback callback);

	void prepare(BaseDanmakuParser parser);

	void enableDanmakuDrawingCache(boolean enable);

	void pause();

	void resume();

	boolean isPaused();

	void seekTo(Long ms);

	void show();

	void hide();

	long getCurrentTime();

	void addDanmaku(BaseDanmaku item);
}
