/*
 * Tests the launcher RenmeVoActivity, GoBackActivity and updateSplashScreenTask. The first test
 * stores a splash through the task, then checks that the launcher shows it as a bitmap and, after
 * three seconds of looper time, logs in automatically with a fresh session. The second test walks
 * the ways auto-login gives up: with no saved user the launcher goes to RegisterActivity, with
 * auto-login off it goes to LoginActivity, and with a wrong password it shows a toast and then
 * goes to LoginActivity. The third test checks that GoBackActivity goes to registration when no
 * session exists, and only finishes when a task with MainActivity on top is reported.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.updateSplashScreenTask;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.xml.UserDataGetter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's splash and auto-login, GoBackActivity, updateSplashScreenTask. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends TestSupport {
    /** Starts the launcher and returns the class of the screen it goes on to. */
    private static String launch() throws Exception {
        // The launcher's setup starts the splash; nextStarted waits for whichever screen it then
        // picks.
        ActivityController<RenmeVoActivity> c = Robolectric.buildActivity(RenmeVoActivity.class).setup();
        String next = nextStarted().getComponent().getClassName();
        // Destroying the launcher keeps later launch calls in the same test from seeing this one.
        c.destroy();
        return next;
    }

    @Test
    public void launchShowsStoredSplashThenAutoLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionInfo registered = new RenmeVoApiImpl().rigister("0", "26");
        saveUser(registered.getUserName(), registered.getPassword(), "1", "1");
        // The task runs in the background and records the stored file under "mainFileName" in the
        // "splash_screen" preferences, so the test waits for that key before it launches.
        new updateSplashScreenTask(app).execute(registered);
        SharedPreferences sp = app.getSharedPreferences("splash_screen", Context.MODE_PRIVATE);
        waitFor(() -> sp.contains("mainFileName"));

        ActivityController<RenmeVoActivity> c = Robolectric.buildActivity(RenmeVoActivity.class).setup();
        ImageView splash = (ImageView) c.get().findViewById(R.id.splash_image);
        // A BitmapDrawable shows that the launcher loaded the stored splash image.
        assertTrue(splash.getDrawable() instanceof BitmapDrawable);
        // Running 3000 ms of looper time fires the delayed step that ends the splash and starts
        // auto-login.
        idleFor(3000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
        assertEquals(registered.getUserName(), session.getUserName());
        // Auto-login logs in again, so the session id differs from the one register returned, and
        // the new id is written into the saved user data.
        assertNotEquals(registered.getSessionId(), session.getSessionId());
        assertEquals(session.getSessionId(), UserDataGetter.getUserData(app).sessionID);
        c.destroy();
    }

    @Test
    public void autoLoginGoesToRegisterOrLoginWhenItCannotLogIn() throws Exception {
        // With no user saved, the launcher goes to registration.
        assertEquals(RegisterActivity.class.getName(), launch());

        Account account = Account.create("yy", "1", "22", null);
        new UserDb(RuntimeEnvironment.getApplication()).addData(account.username, account.password);
        saveUser(account.username, account.password, "1", "0");
        // With auto-login "0", a known saved user is sent to the login screen.
        assertEquals(LoginActivity.class.getName(), launch());

        // A wrong saved password with auto-login on fails at the server: an error toast appears,
        // LoginActivity opens and the application keeps no session.
        saveUser(account.username, account.password + "0", "1", "1");
        ActivityController<RenmeVoActivity> c = Robolectric.buildActivity(RenmeVoActivity.class).setup();
        waitForToast("密码错误");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(RenmeVoApplication.getInstance().getSessionInfo());
        c.destroy();
    }

    @Test
    public void goBackResumesTheRunningAppOrLogsInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GoBackActivity> c = Robolectric.buildActivity(GoBackActivity.class).setup();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        c.destroy();

        // An empty SessionInfo is enough for GoBackActivity to see a session, and the shadowed
        // task list reports the app's task with MainActivity on top.
        RenmeVoApplication.getInstance().saveSessionInfo(new SessionInfo());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        task.baseActivity = new ComponentName(app, RenmeVoActivity.class);
        task.numRunning = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        c = Robolectric.buildActivity(GoBackActivity.class).setup();
        // The sleep and idle give any background work time to start a screen; none is expected,
        // and the activity only finishes.
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
