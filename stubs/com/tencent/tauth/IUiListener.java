/*
 * Stand-in for the QQ sign-in SDK (Tencent open platform): the answer callback of a sign-in call.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
