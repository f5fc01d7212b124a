package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.util.Tools;
import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestServer;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.utils.FileUtil;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.websdk.VoiceControlTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 9 and 10: the popups the heart-beat brings on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupHeartBeatTest {
    private ActivityController<MainActivity> main;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    /** The app's way in: a new user's session from the server, saved, then MainActivity. */
    public static ActivityController<MainActivity> enterMain(String sex) throws Exception {
        TestServer.url();
        RenmeVoApplication.getInstance().saveSessionInfo(new RenmeVoApiImpl().rigister(sex, "25"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The heart-beat as the system gives it: the alarm AlarmReceiver.heartBeat set goes off. */
    public static void beat() {
        ShadowAlarmManager am = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith(".AlarmReceiver")) {
                am.fireAlarm(a);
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

    public static String minutesAgo(int m) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - m * 60000L));
    }

    private boolean recordShown() {
        View ok = main.get().findViewById(R.id.tv_ok);
        return ok != null && ((View) ok.getParent().getParent()).getVisibility() == View.VISIBLE;
    }

    private boolean helloShown() {
        return main.get().findViewById(R.id.popup_say_hello_view).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        main.get().findViewById(id).performClick();
    }

    /** A woman on the message box tab (no say-hello there); beats until config/audioPop.jwml has come. */
    private void recordPopupOnMsgBox() throws Exception {
        main = enterMain("1");
        main.get().getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_MSG_BOX).performClick();
        assertTrue(waitFor(() -> {
            beat();
            return recordShown();
        }));
    }

    @Test
    public void heartBeatOffersRecordingAndOkOpensRecordVoicePage() throws Exception {
        recordPopupOnMsgBox();
        assertTrue(((TextView) main.get().findViewById(R.id.tv_content)).getText().toString().contains("录一段语音介绍"));
        click(R.id.tv_ok);
        assertFalse(recordShown());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webKitPopupPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(YYhlTools.makeYYUrl("record_voice.jwml"), page.getStringExtra("url"));
        beat();
        assertFalse("OK stamps the time", recordShown());
    }

    @Test
    public void recordPopupCancelIntervalAndVoiceControl() throws Exception {
        recordPopupOnMsgBox();
        click(R.id.tv_cancel);
        beat();
        assertFalse("cancel stamps the time", recordShown());
        Tools.setLastRecordPopupTime(app, minutesAgo(5));
        beat();
        assertFalse("audioPop.jwml says 30 minutes", recordShown());
        Tools.setLastRecordPopupTime(app, minutesAgo(31));
        MainActivity.popupPage(YYhlTools.makeYYUrl("record_voice.jwml"), 0, 0);
        ActivityController<webKitPopupPageActivity> page = Robolectric.buildActivity(webKitPopupPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        VoiceControlTest.callPage((WebView) page.get().findViewById(R.id.webkit), "showVoiceControl", "", "0");
        beat();
        assertFalse("not while the voice control is up", recordShown());
        page.pause().stop().destroy();
        beat();
        assertTrue(recordShown());
    }

    @Test
    public void heartBeatSayHelloReachesServer() throws Exception {
        Account.create("yy", "1", "22", null);
        main = enterMain("0");
        int before = RenmeVoApplication.getInstance().getSessionInfo().getWelcome().getListWelcome().size();
        String first = RenmeVoApplication.getInstance().getSessionInfo().getWelcome().getListWelcome().get(0).getId();
        beat();
        assertTrue(helloShown());
        click(R.id.say_hello_ok);
        assertFalse(helloShown());
        assertTrue(waitFor(() -> Tools.getSayHelloCount(app) == 1));
        Account me = Account.users.get(Integer.valueOf(RenmeVoApplication.getInstance().getSessionInfo().getUserId()));
        assertTrue(me.greeted.contains(Integer.valueOf(first)));
        assertEquals(1, Account.users.get(Integer.valueOf(first)).mails.size());
        assertEquals(before - 1, FileUtil.getWelcome(app).getListWelcome().size());
    }

    @Test
    public void sayHelloNotNowCountIntervalAndTab() throws Exception {
        for (int i = 0; i < 3; i++) {
            Account.create("yy", "1", "22", null);
        }
        main = enterMain("0");
        beat();
        click(R.id.say_hello_cancel);
        assertEquals(0, Tools.getSayHelloCount(app));
        beat();
        assertTrue("not now leaves no interval", helloShown());
        click(R.id.say_hello_ok);
        assertTrue(waitFor(() -> Tools.getSayHelloCount(app) == 1));
        beat();
        assertFalse("3 minutes after a greeting", helloShown());
        Tools.setLastSayHelloTime(app, minutesAgo(4));
        Tools.setSayHelloCount(app, 10);
        beat();
        assertFalse("the welcome's count 10 reached", helloShown());
        Tools.setSayHelloCount(app, 9);
        main.get().getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_MSG_BOX).performClick();
        beat();
        assertFalse("never on the message box tab", helloShown());
        main.get().getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_SEARCH_LOVE).performClick();
        beat();
        assertTrue(helloShown());
    }
}
