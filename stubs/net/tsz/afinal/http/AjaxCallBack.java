// Stand-in for afinal's AjaxCallBack (no registry serves afinal): the callbacks of FinalHttp.download, run on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
