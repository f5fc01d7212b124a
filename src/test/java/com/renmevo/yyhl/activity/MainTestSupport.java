package com.renmevo.yyhl.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestServer;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SessionInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Enters the main screen the way the app does (a session from the stand-in server, saved in the application, then
 * MainActivity), builds the pages it opens and calls their "app" JavaScript interface as a page would.
 */
final class MainTestSupport {
    private static final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();

    /** A new user of this sex (0 man, 1 woman) registered on the stand-in server. */
    static SessionInfo register(String sex) throws Exception {
        TestServer.url();
        return new RenmeVoApiImpl().rigister(sex, "25");
    }

    static MainActivity enter(SessionInfo session) {
        RenmeVoApplication.getInstance().saveSessionInfo(session);
        return build(MainActivity.class, new Intent(RenmeVoApplication.getInstance(), MainActivity.class));
    }

    static <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        built.add(c);
        c.setup();
        idle();
        return c.get();
    }

    /** Destroys what the test built, last first, so nothing stays registered. */
    static void destroyAll() {
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).pause().stop().destroy();
        }
        built.clear();
    }

    /** The user leaves the screen (Home). */
    static void leave(Activity a) {
        for (ActivityController<?> c : built) {
            if (c.get() == a) {
                c.userLeaving().pause().stop();
            }
        }
    }

    static String tabUrl(SessionInfo session, int tab) {
        return session.getTabInfoArray().get(tab).url;
    }

    static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webkit));
    }

    static String url(Activity page) {
        return web(page).getLastLoadedUrl();
    }

    /** Calls a method of the page's JavaScript interface "app". */
    static Object js(Activity page, String name, Object... args) throws Exception {
        Object app = web(page).getJavascriptInterface("app");
        for (Method m : app.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(app, args);
                idle();
                return result;
            }
        }
        throw new AssertionError("no app." + name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper over a stretch of time (BusHelper.postDelayed). */
    static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits for other threads (server calls), running the main looper meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
