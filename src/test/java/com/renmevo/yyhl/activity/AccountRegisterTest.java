/*
 * Covers the three ways into the app from RegisterActivity. The sex buttons register a new
 * account, the QQ button signs in through QQ login keyed by the device's ANDROID_ID, and the
 * protocol and login links open their screens. Successful paths are checked against the stub
 * server's Account records, the saved user data, UserDb and the main screen that follows. The
 * failure test points the API at a dead host and leaves ANDROID_ID unset, so both paths fail and
 * nothing is saved.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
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

/** Register, QQ login and the protocol page, from RegisterActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest extends TestSupport {
    @Test
    public void registerSavesTheNewUserAndEntersMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        // The extra idle lets work posted during setup run before the button is clicked.
        idle();
        // The woman button registers with sex "1"; the age "24" checked below is what the app
        // sends with it.
        reg.get().findViewById(R.id.WomanBtn).performClick();
        Intent next = nextStarted();

        UserData saved = UserDataGetter.getUserData(app);
        // The new user's name is only known from what the app saved, so the server record is
        // looked up by that name.
        Account account = Account.byName(saved.userName);
        assertEquals(account.password, saved.password);
        assertEquals("1", account.sex);
        assertEquals("24", account.age);
        assertEquals("1", saved.autoLogin);
        assertTrue(new UserDb(app).hasUser(saved.userName));
        assertTrue(reg.get().isFinishing());
        assertMainScreen(next);
        reg.destroy();
    }

    @Test
    public void qqButtonSignsInThroughQqLoginAndEntersMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // nanoTime makes the open id unique, so each run creates a new QQ account on the server
        // instead of finding an old one.
        String openId = "qq" + System.nanoTime();
        // The QQ login used here takes its open id from ANDROID_ID, so this value decides which
        // account Account.byOpenId finds below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, openId);
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        reg.get().findViewById(R.id.RegisterPageLoginQQ).performClick();
        Intent next = nextStarted();

        Account account = Account.byOpenId(openId);
        assertEquals("0", account.sex); // the QQ profile's gender 男, as the app sends it
        assertEquals(account.username, UserDataGetter.getUserData(app).userName);
        assertMainScreen(next);
        reg.destroy();
    }

    @Test
    public void failedRegisterShowsItsErrorAndSavesNothing() throws Exception {
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        String api = RenmeVoApiImpl.API;
        // API is static and shared by every test, so the original host is restored in finally.
        RenmeVoApiImpl.API = deadHost();
        try {
            reg.get().findViewById(R.id.ManBtn).performClick();
            waitForToast("网络异常，请检查网络设置！");
        } finally {
            RenmeVoApiImpl.API = api;
        }
        reg.get().findViewById(R.id.RegisterPageLoginQQ).performClick(); // no ANDROID_ID: the stand-in's onError
        waitForToast("QQ登录出错，请重试！");
        // The progress dialog from the QQ attempt must be dismissed once the error arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Neither failure started a screen or left saved user data.
        assertNull(UserDataGetter.getUserData(RuntimeEnvironment.getApplication()));
        reg.destroy();
    }

    @Test
    public void protocolLinkShowsAssetPageAndLoginLinkOpensLogin() throws Exception {
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        reg.get().findViewById(R.id.Protocol).performClick();
        Intent next = nextStarted();
        assertEquals(ProtocalActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ProtocalActivity> page = Robolectric.buildActivity(ProtocalActivity.class, next).setup();
        WebView wv = (WebView) page.get().findViewById(R.id.wv);
        // The protocol page loads the bundled asset; reading its first byte shows the asset exists
        // and is not empty.
        assertEquals("file:///android_asset/protocal.html", shadowOf(wv).getLastLoadedUrl());
        assertTrue(page.get().getAssets().open("protocal.html").read() > 0);
        page.destroy();

        // The register screen is still alive after the protocol page is destroyed, so its login
        // link can be tested in the same run.
        reg.get().findViewById(R.id.EnterLoginBtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        reg.destroy();
    }
}
