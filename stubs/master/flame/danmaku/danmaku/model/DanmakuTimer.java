// Stand-in for DanmakuFlameMaster (no registry serves it): the current danmaku time handed to DrawHandler.Callback.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
	public long currMillisecond;
}
