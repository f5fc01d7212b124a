/*
 * Stand-in for the QQ sign-in SDK (Tencent open platform): the signed-in account's token.
 */
package com.tencent.connect.auth;

public class QQToken {
	String openId;

	public String getOpenId() {
		return openId;
	}
}
