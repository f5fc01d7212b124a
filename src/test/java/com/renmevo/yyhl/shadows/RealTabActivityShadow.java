package com.renmevo.yyhl.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowTabActivity, whose getTabHost() returns a detached new TabHost. */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow {
}
