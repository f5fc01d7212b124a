/*
 * Lets activities embedded by LocalActivityManager see their parent under Robolectric. Both
 * callActivityOnCreate overloads first copy the real Activity.mParent into the ShadowActivity,
 * then run the real Instrumentation method.
 */
package com.renmevo.yyhl.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.PersistableBundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * ShadowActivity.getParent() returns a shadow field, not Activity.mParent, so an activity embedded by
 * LocalActivityManager (a TabActivity tab) would see getParent() == null. Copy mParent into the shadow
 * just before onCreate. Extends the built-in ShadowInstrumentation, so nothing else changes.
 */
@Implements(Instrumentation.class)
public class EmbeddedActivityParentShadow extends ShadowInstrumentation {
    /**
     * The Instrumentation this shadow is attached to; the reflector calls below go through it.
     */
    @RealObject private Instrumentation realInstrumentation;

    @Implementation
    protected void callActivityOnCreate(Activity activity, Bundle icicle) {
        linkParent(activity);
        // @Direct runs the framework's own method instead of dispatching back into this shadow,
        // which would call itself again.
        reflector(InstrumentationReflector.class, realInstrumentation).callActivityOnCreate(activity, icicle);
    }

    @Implementation
    protected void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        linkParent(activity);
        reflector(InstrumentationReflector.class, realInstrumentation)
                .callActivityOnCreate(activity, icicle, persistentState);
    }

    /**
     * Reads mParent through a reflector accessor; a top-level activity has none, so its shadow's
     * parent is left as it was.
     */
    private static void linkParent(Activity activity) {
        Activity parent = reflector(ActivityFields.class, activity).getParent();
        if (parent != null) {
            ((ShadowActivity) Shadow.extract(activity)).setParent(parent);
        }
    }

    /**
     * Reflector view of Instrumentation, used only to reach the real onCreate calls.
     */
    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void callActivityOnCreate(Activity activity, Bundle icicle);

        @Direct
        void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState);
    }

    @ForType(Activity.class)
    interface ActivityFields {
        @Accessor("mParent")
        Activity getParent();
    }
}
