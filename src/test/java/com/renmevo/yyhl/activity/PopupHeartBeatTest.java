package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.util.Tools;
import com.app.util.date.DateUtils;
import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestServer;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.utils.FileUtil;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 9 and 10: the popups the heart-beat offers on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupHeartBeatTest {
    private ActivityController<MainActivity> main;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** The app's way in: a session from the server, saved, then MainActivity. */
    public static ActivityController<MainActivity> enterMain(String sex) throws Exception {
        SessionInfo s = new RenmeVoApiImpl().rigister(sex, "25");
        RenmeVoApplication.getInstance().saveSessionInfo(s);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The heart-beat as the system gives it: the alarm AlarmReceiver scheduled goes off. */
    public static void beat() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("AlarmReceiver")) {
                shadowOf(am).fireAlarm(a);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no heart-beat scheduled");
    }

    public static boolean waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 500 && !c.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return c.call();
    }

    private boolean sayHelloShown() {
        return main.get().findViewById(R.id.popup_say_hello_view).getVisibility() == View.VISIBLE;
    }

    private View recordPopup() {
        return (View) main.get().findViewById(R.id.tv_ok).getParent().getParent();
    }

    /** A woman on the message box tab (no say-hello there): beats until audioPop.jwml has come. */
    private void recordPopupOnMsgBox() throws Exception {
        main = enterMain("1");
        main.get().getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_MSG_BOX).performClick();
        assertTrue(waitFor(() -> {
            beat();
            return main.get().findViewById(R.id.tv_ok) != null && recordPopup().getVisibility() == View.VISIBLE;
        }));
    }

    @Test
    public void heartBeatOffersRecordingAndOkOpensRecordVoicePage() throws Exception {
        recordPopupOnMsgBox();
        String desc = ((TextView) main.get().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(desc, desc.contains("录一段语音介绍"));
        main.get().findViewById(R.id.tv_ok).performClick();
        assertEquals(View.GONE, recordPopup().getVisibility());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webKitPopupPageActivity.class.getName(), page.getComponent().getClassName());
        String sid = RenmeVoApplication.getInstance().getSessionInfo().getSessionId();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/(" + sid + ")/record_voice.jwml"));
        assertTrue(DateUtils.isTimeMatch(Tools.getLastRecordPopupTime(app), 1));
    }

    @Test
    public void recordPopupCancelStampsAndConfiguredIntervalHolds() throws Exception {
        recordPopupOnMsgBox();
        main.get().findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, recordPopup().getVisibility());
        beat();
        assertEquals("cancel stamps the time", View.GONE, recordPopup().getVisibility());
        Tools.setLastRecordPopupTime(app, minutesAgo(5));
        beat();
        assertEquals("audioPop.jwml says 30 minutes", View.GONE, recordPopup().getVisibility());
        Tools.setLastRecordPopupTime(app, minutesAgo(31));
        beat();
        assertEquals(View.VISIBLE, recordPopup().getVisibility());
    }

    @Test
    public void heartBeatSayHelloReachesServer() throws Exception {
        Account.create("yy", "1", "22", null);
        main = enterMain("0");
        int before = RenmeVoApplication.getInstance().getSessionInfo().getWelcome().getListWelcome().size();
        String first = RenmeVoApplication.getInstance().getSessionInfo().getWelcome().getListWelcome().get(0).getId();
        beat();
        assertTrue(sayHelloShown());
        main.get().findViewById(R.id.say_hello_ok).performClick();
        assertFalse(sayHelloShown());
        assertTrue(waitFor(() -> Tools.getSayHelloCount(app) == 1));
        Account me = Account.users.get(Integer.valueOf(RenmeVoApplication.getInstance().getSessionInfo().getUserId()));
        assertTrue(me.greeted.contains(Integer.valueOf(first)));
        assertEquals(1, Account.users.get(Integer.valueOf(first)).mails.size());
        assertEquals(before - 1, FileUtil.getWelcome(app).getListWelcome().size());
    }

    @Test
    public void sayHelloNotNowCountAndInterval() throws Exception {
        for (int i = 0; i < 3; i++) {
            Account.create("yy", "1", "22", null);
        }
        main = enterMain("0");
        beat();
        main.get().findViewById(R.id.say_hello_cancel).performClick();
        assertEquals(0, Tools.getSayHelloCount(app));
        beat();
        assertTrue("not now leaves no interval", sayHelloShown());
        main.get().findViewById(R.id.say_hello_ok).performClick();
        assertTrue(waitFor(() -> Tools.getSayHelloCount(app) == 1));
        beat();
        assertFalse("3 minutes after a greeting", sayHelloShown());
        Tools.setLastSayHelloTime(app, minutesAgo(4));
        Tools.setSayHelloCount(app, 10);
        beat();
        assertFalse("welcome count 10 reached", sayHelloShown());
        Tools.setSayHelloCount(app, 9);
        main.get().getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_MSG_BOX).performClick();
        beat();
        assertFalse("never on the message box tab", sayHelloShown());
        main.get().getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_SEARCH_LOVE).performClick();
        beat();
        assertTrue(sayHelloShown());
    }

    public static String minutesAgo(int m) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() - m * 60000L));
    }
}
