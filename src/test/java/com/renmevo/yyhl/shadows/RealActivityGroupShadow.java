package com.renmevo.yyhl.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces Robolectric's legacy ShadowActivityGroup (whose getCurrentActivity() returns a fake field)
 * so the real ActivityGroup/LocalActivityManager code runs.
 */
@SuppressWarnings("deprecation")
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity {
}
