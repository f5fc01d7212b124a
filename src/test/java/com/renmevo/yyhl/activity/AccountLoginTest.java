/*
 * Exercises LoginActivity against the stub server. One test creates an account on the server,
 * types its credentials with the save-password box checked, and verifies the session, the saved
 * user data, the UserDb entry and the main screen that follows. Another test covers three failing
 * paths: an empty password, a wrong password and an unreachable API host. It checks that none of
 * them saves or starts anything. The third test checks that a saved user is prefilled and that the
 * register link passes the save and auto-login choices to RegisterActivity.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends TestSupport {
    /**
     * Only fills the two fields; each test clicks the login button itself, so it can click again
     * with changed input.
     */
    private static void type(LoginActivity act, String name, String password) {
        ((EditText) act.findViewById(R.id.LoginUserName)).setText(name);
        ((EditText) act.findViewById(R.id.LoginPassword)).setText(password);
    }

    @Test
    public void loginSavesTheUserAndEntersMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account is made directly in the stub server's Account store, so only the app's login
        // path is exercised.
        Account account = Account.create("yy", "0", "28", null);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity act = c.get();
        type(act, account.username, account.password);
        ((CheckBox) act.findViewById(R.id.SavePassCheck)).setChecked(true);
        act.findViewById(R.id.LoginBtn).performClick();
        Intent next = nextStarted();

        assertEquals(account.username, RenmeVoApplication.getInstance().getSessionInfo().getUserName());
        UserData saved = UserDataGetter.getUserData(app);
        assertEquals(account.password, saved.password);
        assertEquals("1", saved.savePass);
        // Only the save-password box was checked, so auto-login is saved as "0".
        assertEquals("0", saved.autoLogin);
        assertTrue(new UserDb(app).hasUser(account.username));
        // The login screen finishes itself once the main screen has been started.
        assertTrue(act.isFinishing());
        assertMainScreen(next);
        c.destroy();
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsServerDescription() throws Exception {
        Account account = Account.create("yy", "1", "23", null);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity act = c.get();

        // With the password empty, the check stops the login before any request: there is a toast,
        // and no progress dialog appears.
        type(act, account.username, "");
        act.findViewById(R.id.LoginBtn).performClick();
        assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull("no request", ShadowDialog.getLatestDialog());

        type(act, account.username, account.password + "0");
        act.findViewById(R.id.LoginBtn).performClick();
        waitForToast("密码错误");
        // RenmeVoApiImpl.API is a static field shared by every test, so the old value is put back
        // in finally even if the wait times out; deadHost gives a port where nothing listens, and
        // the app reports that as a network error.
        String api = RenmeVoApiImpl.API;
        RenmeVoApiImpl.API = deadHost();
        try {
            act.findViewById(R.id.LoginBtn).performClick();
            waitForToast("网络异常，请检查网络设置！");
        } finally {
            RenmeVoApiImpl.API = api;
        }
        // After all three failures nothing was saved, no screen was started and the login screen
        // is still open.
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserDataGetter.getUserData(act));
        assertFalse(act.isFinishing());
        c.destroy();
    }

    @Test
    public void savedUserIsShownAndRegisterLinkTakesTheChoices() throws Exception {
        // Saved with save-password "0" and auto-login "1", so the screen shows the name but not
        // the password, and the auto-login box is checked.
        saveUser("yy1", "123456", "0", "1");
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity act = c.get();
        assertEquals("yy1", ((EditText) act.findViewById(R.id.LoginUserName)).getText().toString());
        assertEquals("", ((EditText) act.findViewById(R.id.LoginPassword)).getText().toString());
        assertTrue(((CheckBox) act.findViewById(R.id.AutoLoginCheck)).isChecked());

        act.findViewById(R.id.EnterRegisterBtn).performClick();
        Intent next = nextStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // Each getBooleanExtra default is the opposite of the expected value, so the assert fails
        // if the extra is missing.
        assertFalse(next.getBooleanExtra("save_pass", true));
        assertTrue(next.getBooleanExtra("auto_login", false));
        c.destroy();
        // Resets the static field to null so no value set during this test is left for the next
        // one.
        RegisterActivity.loginActInstance = null;
    }
}
