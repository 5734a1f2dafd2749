// Stand-in for DanmakuFlameMaster (no registry serves it): the screen density the view hands its parser.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
	private final float density;

	public AndroidDisplayer(float density) {
		this.density = density;
	}

	public float getDensity() {
		return density;
	}
}
