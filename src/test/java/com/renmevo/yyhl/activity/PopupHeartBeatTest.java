/*
 * Tests the record-voice and say-hello popups that appear on the main screen when the heart-beat
 * alarm fires. Each test opens the screen with a new user and fires the alarm with beat. It then
 * changes the stamps, counts and interval values through Tools to move past or into each rule, and
 * checks the popups through view visibility. The say-hello test also checks the stub server's
 * Account records and the welcome list stored by FileUtil.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.util.Tools;
import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.utils.FileUtil;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.xml.parser.BGSNotifyInfoBuilder;
import com.renmevo.yyhl.xml.parser.SessionInfoBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The popups the heart-beat brings on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupHeartBeatTest extends TestSupport {
    /**
     * The screen under test. The helpers below read it, so each test sets it before calling them.
     */
    private MainActivity main;
    private final Context app = RuntimeEnvironment.getApplication();

    /** The heart-beat as the system gives it: the alarm AlarmReceiver.heartBeat set goes off. */
    private static void beat() {
        ShadowAlarmManager am = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith(".AlarmReceiver")) {
                am.fireAlarm(a);
                idle();
                return;
            }
        }
        fail("no heart-beat scheduled");
    }

    private static String minutesAgo(int m) {
        // The long literal keeps the product in long range. For example, m = 31 moves the time
        // back 1,860,000 ms before formatting.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - m * 60000L));
    }

    private boolean recordShown() {
        View ok = main.findViewById(R.id.tv_ok);
        // tv_ok may not exist until the popup has been inflated, hence the null check. The popup
        // counts as shown when tv_ok's grandparent view is visible.
        return ok != null && ((View) ok.getParent().getParent()).getVisibility() == View.VISIBLE;
    }

    private boolean helloShown() {
        return main.findViewById(R.id.popup_say_hello_view).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /** A woman on the message box tab (no say-hello there); beats until config/audioPop.jwml has come. */
    private void recordPopupOnMsgBox() throws Exception {
        main = enter(register("1"));
        main.getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_MSG_BOX).performClick();
        // Each try fires another beat, until the popup's configuration has arrived and the popup
        // shows.
        waitFor(() -> {
            beat();
            return recordShown();
        });
    }

    @Test
    public void heartBeatOffersRecordingAndOkOpensRecordVoicePage() throws Exception {
        recordPopupOnMsgBox();
        assertTrue(((TextView) main.findViewById(R.id.tv_content)).getText().toString().contains("录一段语音介绍"));
        click(R.id.tv_ok);
        assertFalse(recordShown());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webKitPopupPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(YYhlTools.makeYYUrl("record_voice.jwml"), page.getStringExtra("url"));
        // OK stamps the popup time, so a beat straight afterwards must not show the popup again.
        beat();
        assertFalse("OK stamps the time", recordShown());
    }

    @Test
    public void recordPopupCancelIntervalAndVoiceControl() throws Exception {
        recordPopupOnMsgBox();
        click(R.id.tv_cancel);
        beat();
        assertFalse("cancel stamps the time", recordShown());
        // With the stamp 5 minutes back the popup stays hidden, and with 31 minutes back it may
        // show again. The stamps test both sides of a 30-minute interval.
        Tools.setLastRecordPopupTime(app, minutesAgo(5));
        beat();
        assertFalse("audioPop.jwml says 30 minutes", recordShown());
        Tools.setLastRecordPopupTime(app, minutesAgo(31));
        // The record page is opened the way pages open it. It is then built from the started
        // intent, so it can be destroyed at a chosen point.
        MainActivity.popupPage(YYhlTools.makeYYUrl("record_voice.jwml"), 0, 0);
        ActivityController<webKitPopupPageActivity> page = Robolectric.buildActivity(webKitPopupPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        js(page.get(), "showVoiceControl", "", "0");
        beat();
        assertFalse("not while the voice control is up", recordShown());
        // Once the page is destroyed the voice control is gone, and the same beat setup shows the
        // popup.
        page.pause().stop().destroy();
        beat();
        assertTrue(recordShown());
    }

    @Test
    public void heartBeatSayHelloReachesServer() throws Exception {
        // One other account is created so there is a user to greet. The list size and first id are
        // read before the beat for the checks below.
        Account.create("yy", "1", "22", null);
        main = enter(register("0"));
        int before = RenmeVoApplication.getInstance().getSessionInfo().getWelcome().getListWelcome().size();
        String first = RenmeVoApplication.getInstance().getSessionInfo().getWelcome().getListWelcome().get(0).getId();
        beat();
        assertTrue(helloShown());
        click(R.id.say_hello_ok);
        assertFalse(helloShown());
        // The greeting completes after the click, so the stored count is polled.
        waitFor(() -> Tools.getSayHelloCount(app) == 1);
        assertTrue(me().greeted.contains(Integer.valueOf(first)));
        assertEquals(1, Account.users.get(Integer.valueOf(first)).mails.size());
        // The greeted entry must reach the stub server, leave one mail with the greeted user, and
        // be removed from the welcome list FileUtil keeps.
        assertEquals(before - 1, FileUtil.getWelcome(app).getListWelcome().size());
    }

    @Test
    public void sayHelloNotNowCountIntervalAndTab() throws Exception {
        // Three other accounts leave entries in the list after the first greeting, so later beats
        // still have someone to offer.
        for (int i = 0; i < 3; i++) {
            Account.create("yy", "1", "22", null);
        }
        main = enter(register("0"));
        beat();
        click(R.id.say_hello_cancel);
        assertEquals(0, Tools.getSayHelloCount(app));
        beat();
        assertTrue("not now leaves no interval", helloShown());
        click(R.id.say_hello_ok);
        waitFor(() -> Tools.getSayHelloCount(app) == 1);
        beat();
        assertFalse("3 minutes after a greeting", helloShown());
        // Once the last greeting is 4 minutes back the interval no longer blocks, so only the
        // count of 10 keeps the popup hidden. At 9 the count allows it, leaving the tab as the
        // only rule under test.
        Tools.setLastSayHelloTime(app, minutesAgo(4));
        Tools.setSayHelloCount(app, 10);
        beat();
        assertFalse("the welcome's count 10 reached", helloShown());
        Tools.setSayHelloCount(app, 9);
        main.getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_MSG_BOX).performClick();
        beat();
        assertFalse("never on the message box tab", helloShown());
        main.getTabWidget().getChildAt(MainActivity.TAB_TAG_INDEX_SEARCH_LOVE).performClick();
        beat();
        assertTrue(helloShown());
    }

    /** The say-hello list from the login and the notify replies: only items under welcome, empty fields kept. */
    @Test
    public void welcomeListHoldsItsOwnItemsAndEmptyFields() throws Exception {
        // One item sits under welcome and another under a sibling more element. Only the first may
        // be listed, and its empty icon element must not drop the item.
        String welcome = "<welcome><items><item><id>7</id><icon/></item></items></welcome><more><item><id>8</id></item></more>";
        SessionInfo s = SessionInfoBuilder.getSessionInfo("<yydata><code>0</code>" + welcome + "</yydata>");
        assertEquals(1, s.getWelcome().getListWelcome().size());
        assertEquals("7", s.getWelcome().getListWelcome().get(0).getId());
        // A current session is saved first. The notify parse updates that session's welcome list,
        // and the last assert reads it back.
        RenmeVoApplication.getInstance().saveSessionInfo(register("1"));
        assertNotNull(BGSNotifyInfoBuilder.getBGSNotifyInfo("<yydata><cmd>13</cmd><code>0</code>" + welcome + "</yydata>"));
        assertEquals(1, RenmeVoApplication.getInstance().getSessionInfo().getWelcome().getListWelcome().size());
    }
}
