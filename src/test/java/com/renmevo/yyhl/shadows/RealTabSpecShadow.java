package com.renmevo.yyhl.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake ShadowTabHost.ShadowTabSpec, so the real indicator/content strategies are set. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
