/*
 * Stand-in for the QQ sign-in SDK (Tencent open platform). The stand-in signs in without
 * opening a QQ screen, so no activity result comes back for it to hand on.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
