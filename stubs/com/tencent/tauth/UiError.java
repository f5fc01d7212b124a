/*
 * Stand-in for the QQ sign-in SDK (Tencent open platform): the error passed to IUiListener.onError.
 * The stand-in service never fails, so it carries nothing.
 */
package com.tencent.tauth;

public class UiError {
}
