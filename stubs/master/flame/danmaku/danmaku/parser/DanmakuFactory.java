// Stand-in for DanmakuFlameMaster (no registry serves it): makes a danmaku of a type (1 rolling, 5 fixed top).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
	public static BaseDanmaku createDanmaku(int type) {
		return new BaseDanmaku(type);
	}
}
