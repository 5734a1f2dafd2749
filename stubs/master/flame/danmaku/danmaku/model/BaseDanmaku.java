// Stand-in for DanmakuFlameMaster (no registry serves it): one danmaku: its type, text, time (ms) and look.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;
	public static final int TYPE_FIX_TOP = 5;

	private final int type;
	public String text;
	public int padding;
	public int priority;
	public long time;
	public float textSize;
	public int textColor;
	public int textShadowColor;
	public int borderColor;

	public BaseDanmaku(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
