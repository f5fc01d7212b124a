package com.renmevo.yyhl.shadows;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 34+ ActivityThread.performLaunchActivity (reached by LocalActivityManager, i.e. TabActivity tabs
 * with setContent(Intent)) asks SdkSandboxActivityAuthority whether the intent is an SDK-sandbox activity.
 * That needs ActivityThread.mSystemContext (null under Robolectric) and
 * IPackageManager.getSdkSandboxPackageName (unsupported by Robolectric). Answer it from the intent alone.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false, minSdk = 34)
public class NoSdkSandboxShadow {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return intent != null
                && "android.app.sdksandbox.action.START_SANDBOXED_ACTIVITY".equals(intent.getAction());
    }
}
