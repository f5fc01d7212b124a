/*
 * Stand-in for the QQ sign-in SDK (Tencent open platform): the error passed to IUiListener.onError.
 * The stand-in fails only on a device without an ANDROID_ID, and carries nothing.
 */
package com.tencent.tauth;

public class UiError {
}
