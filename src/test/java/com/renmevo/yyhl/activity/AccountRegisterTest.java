package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestServer;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.TabInfo;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 5: register, QQ login and the protocol page, from RegisterActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** Runs the main looper until the condition holds (tasks and HTTP run on their own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The next activity the app starts. */
    public static Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A host where nothing answers. */
    public static String deadHost() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    /** Builds the main screen the app started and checks it carries the session's five tabs. */
    static void assertMainScreen(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        TabInfo first = RenmeVoApplication.getInstance().getSessionInfo().getTabInfoArray().get(0);
        assertEquals(5, main.get().getTabWidget().getChildCount());
        assertTrue(first.url.startsWith(TestServer.url() + "/("));
        assertEquals(first.url, main.get().getCurrentActivity().getIntent().getStringExtra("url"));
        main.destroy();
    }

    @Test
    public void registerSavesTheNewUserAndEntersMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        reg.get().findViewById(R.id.WomanBtn).performClick();
        Intent next = nextStarted();

        UserData saved = UserDataGetter.getUserData(app);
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
        String openId = "qq" + System.nanoTime();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, openId);
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        reg.get().findViewById(R.id.RegisterPageLoginQQ).performClick();
        Intent next = nextStarted();

        Account account = Account.byOpenId(openId);
        assertEquals("QQ用户", account.name);
        assertEquals("0", account.sex);
        assertEquals(account.username, UserDataGetter.getUserData(app).userName);
        assertMainScreen(next);
        reg.destroy();
    }

    @Test
    public void failedRegisterShowsNetworkErrorAndSavesNothing() throws Exception {
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        String api = RenmeVoApiImpl.API;
        RenmeVoApiImpl.API = deadHost();
        try {
            reg.get().findViewById(R.id.ManBtn).performClick();
            waitForToast("网络异常，请检查网络设置！");
        } finally {
            RenmeVoApiImpl.API = api;
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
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
        assertEquals("file:///android_asset/protocal.html", shadowOf(wv).getLastLoadedUrl());
        assertTrue(page.get().getAssets().open("protocal.html").read() > 0);
        page.destroy();

        reg.get().findViewById(R.id.EnterLoginBtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        reg.destroy();
    }
}
