/*
 * Tests MainActivity's tabs and its foreground and background handling under Robolectric. The
 * inherited helpers are used throughout: register gives a SessionInfo, enter opens the main screen
 * with it, js calls a page interface method on a tab page, url reads what a tab's WebView loaded,
 * and idle, idleFor and waitFor let queued work run. Each test builds its own session. Tab taps
 * and options menu items both choose the current tab activity, and page calls can also switch
 * tabs. Leaving the screen and coming back flips the application's background flag and adds or
 * removes the background service alarm.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.websdk.LocalFileContentProvider;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.service.BackGroundNotifyLoopService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The main tabs, and the app in the foreground and background. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {
    @Test
    public void tabPagesLoadTheSessionUrlsAndASecondTapGoesBackToTheFirstPage() throws Exception {
        SessionInfo s = register("0");
        MainActivity m = enter(s);
        // The screen opens on the first tab, and its page loads the tab 0 URL from the session.
        assertTrue(m.getCurrentActivity() instanceof YuanFenActivity);
        assertEquals(tabUrl(s, 0), url(m.getCurrentActivity()));

        // The fourth tab widget child, index 3, is the tab expected to hold SpaceActivity.
        View space = m.getTabWidget().getChildAt(3);
        space.performClick();
        idle();
        Activity page = m.getCurrentActivity();
        assertTrue(page instanceof SpaceActivity);
        assertEquals(tabUrl(s, 3), url(page));
        // Only the focused tab's text takes the theme focus color; tab 0, now unfocused, must show
        // the fixed color checked on the next line.
        assertEquals(m.getResources().getColor(R.color.theme_color_tab_text_foucs), tabText(m, 3));
        assertEquals(0xffb2b2b2, tabText(m, 0));
        // The cursor is expected inside the slot of tab 3 when the bar is split into five equal
        // slots. For example, a width of 320 gives slot 64, so the slide must end at an x from 192
        // up to but not including 256.
        int slot = m.getResources().getDisplayMetrics().widthPixels / 5;
        float x = cursorX(m);
        assertTrue("cursor at " + x, x >= 3 * slot && x < 4 * slot);

        // the user follows a link in the page, then taps the tab again
        ((WebView) page.findViewById(R.id.webkit)).loadUrl(tabUrl(s, 4));
        // A tap on the tab that is already selected sends its page back to the tab's own URL. The
        // test waits 500 ms because that return is posted and not done during the click.
        space.performClick();
        idleFor(500);
        assertEquals(tabUrl(s, 3), url(page));
    }

    @Test
    public void pagesSwitchTabsAndTheMessageBoxHearsTheCounts() throws Exception {
        SessionInfo s = register("1");
        MainActivity m = enter(s);
        Activity yuanfen = m.getCurrentActivity();

        // jump2tab with index 2 and true moves the main screen to the message box tab.
        js(yuanfen, "jump2tab", 2, true);
        Activity msgBox = m.getCurrentActivity();
        assertTrue(msgBox instanceof MessageBoxActivity);
        assertEquals(tabUrl(s, 2), url(msgBox));

        // a page opens a URL in another tab: it reaches that tab once its page is there (1.5 s)
        String user = tabUrl(s, 1).replace("search_love.jwml", "user.jwml?uid=10001");
        // The tab switch is immediate, but the page load is not, so the URL is polled with
        // waitFor.
        js(msgBox, "jump2tabWithUrl", 1, user);
        Activity search = m.getCurrentActivity();
        assertTrue(search instanceof SearchLoveActivity);
        waitFor(() -> user.equals(url(search)));

        // back to the first page through the history, without loading it again
        web(search).pushEntryToHistory(tabUrl(s, 1));
        web(search).pushEntryToHistory(user);
        js(msgBox, "jump2tab", 1, false);
        assertEquals(tabUrl(s, 1), ((WebView) search.findViewById(R.id.webkit)).getOriginalUrl());
        assertEquals(user, url(search));

        // the counts a page hands over reach the message box page
        js(search, "jump2tab", 0, false);
        // The counts are handed over from the first tab's page, while the message box page
        // receives them as a javascript: call carrying action 0 and the count 4 under the key
        // spelled as in the code.
        js(yuanfen, "showYeMei", "{num1:4,notices:[]}");
        assertTrue(url(msgBox).startsWith("javascript:onYeMeiBroadcast({\"action\":0,\"totlaMsgNum\":4,"));
    }

    @Test
    public void onAMeizuTheOptionsMenuSwitchesTabs() throws Exception {
        // Build.MANUFACTURER is a static field, so the old value is kept and put back in the
        // finally block for the tests that run after this one.
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Meizu");
        try {
            MainActivity m = enter(register("0"));
            assertEquals(View.VISIBLE, m.getTabWidget().getVisibility()); // no SmartBar in this host
            // The PopupMenu only supplies a real Menu object. tab_menu is inflated into it so its
            // items can be passed straight to the activity's menu callbacks.
            Menu menu = new PopupMenu(m, m.getTabWidget()).getMenu();
            m.getMenuInflater().inflate(R.menu.tab_menu, menu);

            m.onOptionsItemSelected(menu.findItem(R.id.tab_more));
            Activity more = m.getCurrentActivity();
            assertTrue(more instanceof MoreActivity);
            // The focus icon is checked after onPrepareOptionsMenu, since that call is where the
            // selected tab's item gets its drawable.
            m.onPrepareOptionsMenu(menu);
            assertEquals(R.drawable.more_foucs, shadowOf(menu.findItem(R.id.tab_more).getIcon()).getCreatedFromResId());

            ((WebView) more.findViewById(R.id.webkit)).loadUrl("about:blank");
            m.onOptionsItemSelected(menu.findItem(R.id.tab_more));
            idleFor(500);
            assertEquals(tabUrl(RenmeVoApplication.getInstance().getSessionInfo(), 4), url(more));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
    }

    @Test
    public void localTabPagesLoadThroughTheContentProvider() throws Exception {
        SessionInfo s = register("0");
        // A relative URL with loadlocal set to "1" is expected to load as the provider's URI
        // prefix followed by "/" and the path.
        s.getTabInfoArray().get(0).url = "html/yuanfen.html";
        s.getTabInfoArray().get(0).loadlocal = "1";
        MainActivity m = enter(s);
        assertEquals(LocalFileContentProvider.getUriPrefix(m) + "/html/yuanfen.html", url(m.getCurrentActivity()));
    }

    @Test
    public void leavingStartsTheBackgroundServiceAndComingBackStopsIt() throws Exception {
        RenmeVoApplication app = RenmeVoApplication.getInstance();
        SessionInfo s = register("0");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Counts are compared with this starting count, so alarms scheduled by earlier work do not
        // affect the result.
        long before = serviceAlarms(alarms);
        // from the register screen: its onDestroy arms the alarm while the main screen is in front
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        MainActivity m = enter(s);
        // The register screen is destroyed only after the main screen is in front; that order is
        // the case being checked.
        register.pause().stop().destroy();
        assertFalse(app.getIsRunningBackground());
        // leave returns the main screen's controller, which is kept so the same activity instance
        // can be restarted below.
        ActivityController<?> main = leave(m);
        assertTrue(app.getIsRunningBackground());
        assertEquals(before + 1, serviceAlarms(alarms));
        // A notification is posted here so the return can be shown to clear all notifications.
        app.getNotificationManager().notify(1, new Notification());

        // the user comes back to the same main screen (launcher, recents)
        main.restart().resume();
        assertFalse(app.getIsRunningBackground());
        assertEquals(before, serviceAlarms(alarms));
        assertTrue(shadowOf(app.getNotificationManager()).getAllNotifications().isEmpty());
    }

    /**
     * Counts only the scheduled alarms whose PendingIntent targets BackGroundNotifyLoopService.
     * String.valueOf turns a missing component into "null", which does not match the service name.
     */
    private static long serviceAlarms(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream().filter(a -> String.valueOf(shadowOf(a.operation).getSavedIntent()
                .getComponent()).contains(BackGroundNotifyLoopService.class.getName())).count();
    }

    private static int tabText(MainActivity m, int tab) {
        return ((TextView) m.getTabWidget().getChildAt(tab).findViewById(R.id.tabSubText)).getCurrentTextColor();
    }

    /** Where the cursor's slide ends. */
    private static float cursorX(MainActivity m) {
        // Reads the end state of the cursor's slide. The animation is initialized with zero sizes,
        // started at 0 and sampled at 1000 ms, so a slide no longer than a second is read at its
        // end. MTRANS_X of the resulting matrix is the horizontal offset.
        Animation a = m.findViewById(R.id.cursor).getAnimation();
        a.initialize(0, 0, 0, 0);
        a.setStartTime(0);
        Transformation t = new Transformation();
        a.getTransformation(1000, t);
        float[] v = new float[9];
        t.getMatrix().getValues(v);
        return v[Matrix.MTRANS_X];
    }
}
