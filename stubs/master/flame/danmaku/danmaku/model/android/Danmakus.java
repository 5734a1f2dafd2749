// Stand-in for DanmakuFlameMaster (no registry serves it): a list of danmaku.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus extends ArrayList<BaseDanmaku> {
	private static final long serialVersionUID = 1L;
}
