// Stand-in for DanmakuFlameMaster (no registry serves it): thrown when danmaku data can't be read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
