/*
 * Replacement of the afinal library's AjaxCallBack, written from the app's callers only:
 * not abstract, so a caller overrides only the callbacks it needs. Called on the main looper.
 */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo HTTP状态码，连接或读写出错时为0
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
