package com.renmevo.yyhl.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.app.util.Tools;
import com.app.util.image.ImageFileCache;
import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestServer;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.PopupHeartBeatTest;
import com.renmevo.yyhl.activity.webKitPopupPageActivity;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 11: back on a tab page opens the exit dialog; the intercept users and "look again". */
@RunWith(RobolectricTestRunner.class)
public class ExitInterceptTest {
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

    private AlertDialog back() {
        Activity tab = main.get().getCurrentActivity();
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean hasLookAgain(AlertDialog d) {
        return d.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE;
    }

    @Test
    public void exitCountsThenInterceptUsersOfferLookAgain() throws Exception {
        Account.create("yy", "1", "22", null);
        main = PopupHeartBeatTest.enterMain("0");
        final Intercept intercept = RenmeVoApplication.getInstance().getSessionInfo().getIntercept();
        assertTrue(intercept.isPop());
        System.out.println("DBG " + com.renmevo.yyhl.api.remoteimgloader.tools.FileManager.getSaveFilePath());
        AlertDialog dialog = back();
        assertTrue(dialog.isShowing());
        assertFalse("no avatars cached yet", hasLookAgain(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, YYhlTools.getTodayExitCount(app));
        assertTrue(main.get().isFinishing());
        assertTrue(RenmeVoApplication.getInstance().getIsRunningBackground());
        main.pause().stop().destroy();

        // back the same day: the avatars are fetched for the next exit
        main = Robolectric.buildActivity(MainActivity.class).setup();
        final ImageFileCache cache = ImageFileCache.getInstance(app);
        assertTrue(PopupHeartBeatTest.waitFor(() -> {
            for (User u : intercept.getListUser()) {
                if (!cache.isSaveImage(u.getIcon())) {
                    return false;
                }
            }
            return true;
        }));
        AlertDialog old = dialog;
        dialog = back();
        System.out.println("DBG same=" + (old == dialog) + " view=" + shadowOf(dialog).getView() + " users=" + intercept.getListUser().size() + " " + (RenmeVoApplication.getInstance().getSessionInfo().getIntercept() == intercept) + " " + Tools.isShowInterceptPage(app)+" "+hasLookAgain(dialog));
        assertEquals(intercept.getListUser().size(), ((LinearLayout) shadowOf(dialog).getView()).getChildCount());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webKitPopupPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(intercept.getUrl(), page.getStringExtra("url"));
        assertEquals(1, YYhlTools.getTodayExitCount(app));
        assertFalse("once a day", Tools.isShowInterceptPage(app));
        assertFalse(hasLookAgain(back()));
    }
}
