package com.renmevo.yyhl.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake ShadowTabHost: the real TabHost (with LocalActivityManager) runs. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
