// Stand-in for DanmakuFlameMaster (no registry serves it): holds the data source and displayer; parses once on getDanmakus().
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
	protected IDataSource<?> mDataSource;
	protected AndroidDisplayer mDisp;
	private Danmakus mDanmakus;

	public void load(IDataSource<?> source) {
		mDataSource = source;
	}

	public void setDisplayer(AndroidDisplayer disp) {
		mDisp = disp;
	}

	public AndroidDisplayer getDisplayer() {
		return mDisp;
	}

	public Danmakus getDanmakus() {
		if (mDanmakus == null) {
			mDanmakus = parse();
		}
		return mDanmakus;
	}

	protected abstract Danmakus parse();
}
