/*
 * Drives the background notice path end to end against the test server. A user is signed in, and
 * other accounts view her profile or send hellos and voice. poll() then arms the app's background
 * alarm, runs the notify service from that alarm's intent, and waits until the answer has been
 * parsed and handled. Each test then checks the outcome: notifications by id with their ticker
 * text and tap intents, a popup dialog activity and its buttons, a downloaded voice file, or
 * nothing at all. Started activities are read from a queue, so tests drain or clear it before
 * asserting that nothing new started.
 */
package com.renmevo.yyhl.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestServer;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.activity.BGSNofifyDialogServiceActivity;
import com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogData;
import com.renmevo.yyhl.model.voice.VoiceRecordFileOperator;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataWriter;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The background notice service, its notifications, the dialog and the taps on them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundNoticeTest extends TestSupport {
    /**
     * Robolectric's application for these tests; its shadow, and the shadow of its notification
     * manager, record started activities and posted notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Logs the account in through the server and saves it as the app's user, as LoginActivity does. */
    private SessionInfo signIn(Account a, String savedPassword) throws Exception {
        SessionInfo s = new RenmeVoApiImpl().login(a.username, a.password);
        RenmeVoApplication.getInstance().saveSessionInfo(s);
        UserData u = new UserData();
        u.userName = a.username;
        u.password = savedPassword;
        u.sessionID = s.getSessionId();
        UserDataWriter.writeUserData(app, u);
        return s;
    }

    /** Another user acts on the server with a session of their own. */
    private static void act(Account who, String path) throws Exception {
        // The stream is opened and closed only so the server records the action; the body is never
        // read. The URL is the base, the other user's fresh session in parentheses, then the page,
        // e.g. base/(sid)/user.jwml?uid=7.
        new URL(TestServer.url() + "/(" + who.newSession() + ")/" + path).openStream().close();
    }

    /** The app goes to the background, its alarm fires, and the poll it starts has been handled. */
    private void poll() throws Exception {
        final SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
        // Clearing the flag first means the wait below can only succeed on the mark this poll
        // sets, not on one left by an earlier poll in the same test.
        session.setIsRegist("");
        RenmeVoApplication.getInstance().startBackGroundService();
        Intent start = null;
        // Picks the scheduled alarm whose saved intent targets the notify service; if several
        // match, the last one wins, and if none matches, start stays null.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            if (BackGroundNotifyLoopService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        // stopSelf(): on a device the service is destroyed before the answer arrives
        Robolectric.buildService(BackGroundNotifyLoopService.class, start).create().startCommand(0, 1).destroy();
        // the parser marks the session at its end; the result then comes back on the main looper
        waitFor(() -> "notice".equals(session.isRegist()));
        // The mark is set before the handled result is posted, so a short pause lets that post
        // land before idle() runs the main looper.
        Thread.sleep(200);
        idle();
    }

    /** The activity started by now, without waiting. */
    private Intent started() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call returns
        // the next start and no intent is seen twice.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", i);
        return i;
    }

    @Test
    public void backgroundPollNotifiesAndTapOpensTheTab() throws Exception {
        // Two fresh accounts on the test server; the man opening the woman's profile is what her
        // poll should report.
        Account man = Account.create("yy", "0", "30", null);
        Account woman = Account.create("yy", "1", "25", null);
        signIn(woman, woman.password);
        act(man, "user.jwml?uid=" + woman.uid);

        poll();
        // Id 1 carries the profile-view notice; the wait covers a post that lands after poll()
        // returns.
        waitFor(() -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(man.name + " 看了你的资料", n.tickerText.toString());
        // This notice only posts a notification; no dialog activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The notification's pending intent is read back and launched by hand, because nothing
        // taps it in the test.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        final WebView page = (WebView) main.get().getCurrentActivity().findViewById(R.id.webkit);
        // The expected URL combines the signed-in woman's session id with the man's uid, so only
        // the tap's own target matches.
        final String profile = TestServer.url() + "/(" + RenmeVoApplication.getInstance().getSessionInfo().getSessionId()
                + ")/user.jwml?uid=" + man.uid;
        waitFor(() -> profile.equals(shadowOf(page).getLastLoadedUrl()));
        // The tap leaves the first tab selected.
        assertEquals(0, main.get().getTabHost().getCurrentTab());
        main.destroy();
    }

    @Test
    public void sayHelloAndVoiceNotices() throws Exception {
        Account man = Account.create("yy", "0", "30", null);
        Account woman = Account.create("yy", "1", "25", null);
        signIn(woman, woman.password);
        // a say-hello (its unread mail's dialog comes first in the answer), then a voice introduction sent to her:
        // downloaded first, then notified
        act(man, "say_hello.jwml?receiver_pid=" + woman.uid);
        // Base64 output can contain '+', '/' and '=', so the value is URL-encoded to survive as a
        // query parameter.
        byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
        act(man, "upload_voice.jwml?duration=5&receiver_pid=" + woman.uid + "&content="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(voice), "UTF-8"));
        poll();
        // Id 3 is the voice notice; once it is posted, the downloaded file can be read without
        // another wait.
        waitFor(() -> shadowOf(nm).getNotification(3) != null);
        assertEquals(man.name + " 给你发来一段 5 秒的语音", shadowOf(nm).getNotification(3).tickerText.toString());
        // The local file takes the last path segment of the server's voice path, e.g.
        // /voice/abc.amr becomes abc.amr in the voice folder.
        String path = man.voice;
        File file = new File(VoiceRecordFileOperator.getInstance().getFolderDirPath(),
                path.substring(path.lastIndexOf('/') + 1));
        assertArrayEquals(voice, Files.readAllBytes(file.toPath()));

        // the say-hello: a type-2 notification whose tap opens the message box
        waitFor(() -> shadowOf(nm).getNotification(2) != null);
        assertEquals(man.name + " 向你打招呼", shadowOf(nm).getNotification(2).tickerText.toString());
        // Drops earlier start intents so the queue holds only what follows from here.
        shadowOf(app).clearNextStartedActivities();
        Intent tap = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(MainActivity.TAB_TAG_INDEX_MSG_BOX, main.get().getTabHost().getCurrentTab());
        // Opening the message box from the tap leaves no notification posted, the voice notice
        // included.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        main.destroy();
    }

    @Test
    public void dialogButtonsAndEachNoticeOnce() throws Exception {
        Account man = Account.create("yy", "0", "30", null);
        Account woman = Account.create("yy", "1", "25", null);
        signIn(woman, woman.password);
        act(man, "say_hello.jwml?receiver_pid=" + woman.uid);
        poll();
        // The say-hello's unread mail brings a popup dialog activity rather than only a
        // notification.
        Intent dialog = started();
        assertEquals(BGSNotifyPopupDialogActivity.class.getName(), dialog.getComponent().getClassName());
        ActivityController<BGSNotifyPopupDialogActivity> d = Robolectric.buildActivity(BGSNotifyPopupDialogActivity.class, dialog).setup();
        // The dialog text names the sender, and its left button carries the view label.
        assertTrue(((TextView) d.get().findViewById(R.id.content)).getText().toString().contains(man.name));
        assertEquals("查看", ((TextView) d.get().findViewById(R.id.leftBtn)).getText().toString());
        // the same unread mail again: its dialog does not pop a second time
        poll();
        assertNull(shadowOf(app).getNextStartedActivity());

        // 查看 (showPage): the main screen opens the notice page with the message box
        d.get().findViewById(R.id.leftBtn).performClick();
        // The left button finishes the dialog and starts MainActivity with the notice page to
        // show.
        assertTrue(d.get().isFinishing());
        d.destroy();
        Intent mainIntent = started();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        Intent page = started();
        // Setting up MainActivity starts other activities too; they are skipped until the notice
        // page's activity appears, and started() fails the test if the queue runs out first.
        while (!BGSNofifyDialogServiceActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = started();
        }
        // The page URL is the message box under the current session.
        assertEquals(TestServer.url() + "/(" + RenmeVoApplication.getInstance().getSessionInfo().getSessionId()
                + ")/msgbox.jwml", page.getStringExtra("url"));
        main.destroy();

        // a saved password the server no longer takes: the dialog offers login, and 关闭 just closes
        Account other = Account.create("yy", "0", "40", null);
        // signIn logs in with the real password, so only the saved copy is bad; a fresh account
        // keeps this poll apart from the earlier say-hello.
        signIn(other, "wrong");
        poll();
        Intent relogin = started();
        d = Robolectric.buildActivity(BGSNotifyPopupDialogActivity.class, relogin).setup();
        assertEquals("登录", ((TextView) d.get().findViewById(R.id.leftBtn)).getText().toString());
        d.get().findViewById(R.id.rightBtn).performClick();
        assertTrue(d.get().isFinishing());
        // Closing starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        d.destroy();
        // A second dialog is built from the same intent because the first one has already
        // finished.
        d = Robolectric.buildActivity(BGSNotifyPopupDialogActivity.class, relogin).setup();
        d.get().findViewById(R.id.leftBtn).performClick();
        // The login button leads to RenmeVoActivity.
        assertEquals(RenmeVoActivity.class.getName(), started().getComponent().getClassName());
        d.destroy();

        // a dialog that brings no right button shows none to tap
        String key = BGSNotifyPopupDialogActivity.INTENT_FAG_SERIALIZABLE_NOTIFY_DIALOG;
        // The dialog data is read back from the intent, its right button removed, and the result
        // put on a new intent built from relogin.
        BGSNotifyDialogData oneButton = (BGSNotifyDialogData) relogin.getSerializableExtra(key);
        oneButton.dialog.rightBtn = null;
        d = Robolectric.buildActivity(BGSNotifyPopupDialogActivity.class, new Intent(relogin).putExtra(key, oneButton)).setup();
        assertEquals(View.GONE, d.get().findViewById(R.id.rightBtn).getVisibility());
        d.destroy();
    }

    @Test
    public void dialogOnlyWhileScreenOnAndNoScreenOfTheAppOpen() throws Exception {
        Account a = Account.create("yy", "0", "30", null);
        // Each case signs in a fresh account with a bad saved password, the case that otherwise
        // pops a login dialog.
        signIn(a, "wrong");
        // With the screen off no dialog is expected; the finally turns the screen back on even if
        // poll() throws, so the later cases run with it on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        try {
            poll();
        } finally {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            idle();
        }
        assertNull(shadowOf(app).getNextStartedActivity());

        Account b = Account.create("yy", "0", "30", null);
        signIn(b, "wrong");
        // LoginActivity is created, then paused and stopped, so an app screen exists but none is
        // in front.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup().pause().stop();
        // Drops whatever was queued before this poll, so the check below sees only what the poll
        // started.
        shadowOf(app).clearNextStartedActivities();
        poll();
        assertNull(shadowOf(app).getNextStartedActivity());

        // with a screen of the app in front the service asks nothing, though the app armed its alarm
        Account c = Account.create("yy", "0", "30", null);
        signIn(c, "wrong");
        // restart() brings LoginActivity back to the front for the third case.
        login.restart();
        RenmeVoApplication.getInstance().startBackGroundService();
        // The service is started directly, without the alarm's intent, and is not destroyed; the
        // sleep gives any request it made time to finish before the check.
        Robolectric.buildService(BackGroundNotifyLoopService.class).create().startCommand(0, 1);
        Thread.sleep(300);
        idle();
        // The flag is not cleared here, so reading "false" rather than the "notice" mark a handled
        // poll leaves shows that no poll answer was marked.
        assertEquals("false", RenmeVoApplication.getInstance().getSessionInfo().isRegist());
        assertNull(shadowOf(app).getNextStartedActivity());
        login.stop().destroy();
    }
}
