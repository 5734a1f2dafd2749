// Stand-in for DanmakuFlameMaster (no registry serves it): loaded danmaku data.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
	T data();
}
