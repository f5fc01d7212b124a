/*
 * Drives EditPasswordActivity against the stub server. Each test signs a user in through signIn,
 * fills the two password fields through submit and clicks the modify button. The success test then
 * checks four things: the app moves to LoginActivity, the new password replaces the old one in the
 * saved user data, in UserDb and on the server, and the login screen can log in with it. The
 * failure test submits three refused requests in turn: an empty new password, a wrong old one and
 * a dead session id. It then checks that none of them changed anything.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.xml.UserDataGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit password. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditPasswordTest extends TestSupport {
    /** A signed-in user, saved as the app saves one after registering. */
    private static SessionInfo signIn(Application app) throws Exception {
        // Registers a man of 30 on the server, then stores the session in the application and the
        // credentials in both the saved user data (save password and auto-login "1") and UserDb,
        // so the edit screen finds what a real sign-in leaves.
        SessionInfo session = new RenmeVoApiImpl().rigister("0", "30");
        RenmeVoApplication.getInstance().saveSessionInfo(session);
        saveUser(session.getUserName(), session.getPassword(), "1", "1");
        new UserDb(app).addData(session.getUserName(), session.getPassword());
        return session;
    }

    private static void submit(EditPasswordActivity act, String oldPass, String newPass) {
        ((EditText) act.findViewById(R.id.editOldPass)).setText(oldPass);
        ((EditText) act.findViewById(R.id.editNewPass)).setText(newPass);
        // The click only starts the request, which runs off the main thread; callers that expect a
        // server answer must wait for it with waitForToast or nextStarted.
        act.findViewById(R.id.btnModifyPass).performClick();
    }

    @Test
    public void newPasswordWorksAtServerIsSavedAndAppReturnsToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionInfo session = signIn(app);
        // Prefixing "n" keeps the new password different from the old one, so the two logins below
        // can tell them apart.
        String name = session.getUserName(), oldPass = session.getPassword(), newPass = "n" + oldPass;
        ActivityController<EditPasswordActivity> c = Robolectric.buildActivity(EditPasswordActivity.class).setup();
        EditPasswordActivity act = c.get();
        // The old-password field comes prefilled with the saved password; this is checked before
        // submit overwrites it.
        assertEquals(oldPass, ((EditText) act.findViewById(R.id.editOldPass)).getText().toString());
        submit(act, oldPass, newPass);

        // nextStarted polls the main looper for up to 15 seconds, so this also waits for the
        // password request to finish.
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("密码修改成功，请用新密码登录", ShadowToast.getTextOfLatestToast());
        assertEquals(newPass, UserDataGetter.getUserData(app).password);
        assertEquals(newPass, new UserDb(app).getUserInfoList().get(0).password);
        RenmeVoApi server = new RenmeVoApiImpl();
        // The server answers code "0" for the new password and "2" for the old one, which shows
        // the change reached the server and not only local storage.
        assertEquals("0", server.login(name, newPass).getCode());
        assertEquals("2", server.login(name, oldPass).getCode());
        c.destroy();

        // the login screen holds the new password and logs in with it
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals(newPass, ((EditText) login.get().findViewById(R.id.LoginPassword)).getText().toString());
        login.get().findViewById(R.id.LoginBtn).performClick();
        // Logging in with the new password leads to MainActivity, which nextStarted waits for.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        login.destroy();
    }

    @Test
    public void emptyFieldWrongOldPasswordAndDeadSessionChangeNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionInfo session = signIn(app);
        ActivityController<EditPasswordActivity> c = Robolectric.buildActivity(EditPasswordActivity.class).setup();
        EditPasswordActivity act = c.get();

        // An empty new password is refused before any request: a toast appears, and no progress
        // dialog is shown.
        submit(act, session.getPassword(), "");
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertNull("no request", ShadowDialog.getLatestDialog());

        // Appending "0" makes the old password wrong; the server rejects it and the app shows the
        // matching toast.
        submit(act, session.getPassword() + "0", "111111");
        waitForToast("原密码错误");

        // A session id the server does not know makes the next request fail with the generic
        // failure toast.
        session.setSessionId("0dead");
        submit(act, session.getPassword(), "222222");
        waitForToast("修改密码失败，请重试！");

        // One more idle lets any late callback run before the final checks that nothing moved on
        // and that the old password still works locally and at the server.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(act.isFinishing());
        assertEquals(session.getPassword(), UserDataGetter.getUserData(app).password);
        assertEquals("0", new RenmeVoApiImpl().login(session.getUserName(), session.getPassword()).getCode());
        c.destroy();
    }
}
