// Stand-in for DanmakuFlameMaster (no registry serves it): the TAG_BILI loader reads the whole stream into a data source of its bytes.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
	public static final String TAG_BILI = "bili";

	public static ILoader create(String tag) {
		return TAG_BILI.equals(tag) ? new BiliLoader() : null;
	}

	private static class BiliLoader implements ILoader {
		private IDataSource<InputStream> source;

		public void load(InputStream in) throws IllegalDataException {
			final byte[] bytes;
			try {
				bytes = in.readAllBytes();
			} catch (IOException e) {
				throw new IllegalDataException(e);
			}
			source = new IDataSource<InputStream>() {
				public InputStream data() {
					return new ByteArrayInputStream(bytes);
				}
			};
		}

		public IDataSource<InputStream> getDataSource() {
			return source;
		}
	}
}
