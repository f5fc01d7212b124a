package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataWriter;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the tests share (they extend it): the stand-in server, waits for other threads, the main screen entered the way
 * the app does (a session from the server, saved in the application, then MainActivity), the activities a test builds
 * (destroyed after it) and the pages' "app" JavaScript interface.
 */
public class TestSupport {
    private static final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** Destroys what the test built, last first, so nothing stays registered. */
    @After
    public void destroyAll() {
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).pause().stop().destroy();
        }
        built.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper over a stretch of time (BusHelper.postDelayed). */
    public static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (tasks and HTTP run on their own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** The next activity the app starts. */
    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A host where nothing answers. */
    public static String deadHost() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    /** A new user of this sex (0 man, 1 woman) registered on the stand-in server. */
    public static SessionInfo register(String sex) throws Exception {
        TestServer.url();
        return new RenmeVoApiImpl().rigister(sex, "25");
    }

    /** A user as the login screen saves one. */
    public static void saveUser(String name, String password, String savePass, String autoLogin) {
        UserData data = new UserData();
        data.savePass = savePass;
        data.autoLogin = autoLogin;
        data.userName = name;
        data.password = password;
        UserDataWriter.writeUserData(RuntimeEnvironment.getApplication(), data);
    }

    /** The signed-in user's account on the stand-in server. */
    public static Account me() {
        return Account.users.get(Integer.valueOf(RenmeVoApplication.getInstance().getSessionInfo().getUserId()));
    }

    public static MainActivity enter(SessionInfo session) {
        RenmeVoApplication.getInstance().saveSessionInfo(session);
        return build(MainActivity.class, new Intent(RenmeVoApplication.getInstance(), MainActivity.class));
    }

    /** Builds the main screen the app started and checks it carries the session's five tabs. */
    public static void assertMainScreen(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        String first = RenmeVoApplication.getInstance().getSessionInfo().getTabInfoArray().get(0).url;
        assertEquals(5, main.get().getTabWidget().getChildCount());
        assertTrue(first.startsWith(TestServer.url() + "/("));
        assertEquals(first, main.get().getCurrentActivity().getIntent().getStringExtra("url"));
        main.destroy();
    }

    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        built.add(c);
        c.setup();
        idle();
        return c.get();
    }

    /** The user leaves the screen (Home); its controller brings it back. */
    public static ActivityController<?> leave(Activity a) {
        for (ActivityController<?> c : built) {
            if (c.get() == a) {
                return c.userLeaving().pause().stop();
            }
        }
        return null;
    }

    public static String tabUrl(SessionInfo session, int tab) {
        return session.getTabInfoArray().get(tab).url;
    }

    public static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webkit));
    }

    public static String url(Activity page) {
        return web(page).getLastLoadedUrl();
    }

    /** Calls a method of the page's JavaScript interface "app", as the WebView bridge does. */
    public static Object js(Activity page, String name, Object... args) throws Exception {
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
}
