/*
 * Drives the back key on MainActivity's current tab and checks the exit dialog it raises.
 * Confirming counts a daily exit and finishes the app; cancelling keeps it. The neutral look-again
 * button appears once the intercept users' avatars are cached, and not again after the intercept
 * page has been shown that day. A page with an open level window or web history handles back
 * itself before any dialog appears.
 */
package com.renmevo.yyhl.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.app.util.Tools;
import com.app.util.image.ImageFileCache;
import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.webKitPopupPageActivity;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Back on a tab page opens the exit dialog; the intercept users and "look again". */
@RunWith(RobolectricTestRunner.class)
public class ExitInterceptTest extends TestSupport {
    private MainActivity main;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Sends a full down/up pair to the tab rather than to MainActivity, then returns the latest
     * dialog Robolectric has seen; if back raised none, that is an older dialog, so callers
     * compare identity.
     */
    private AlertDialog back() {
        Activity tab = main.getCurrentActivity();
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * idle() lets the button's handlers run before the caller checks their effects.
     */
    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    private static boolean hasLookAgain(AlertDialog d) {
        return d.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE;
    }

    @Test
    public void exitCountsThenInterceptUsersOfferLookAgain() throws Exception {
        // Another account exists on the server before the new user registers.
        Account.create("yy", "1", "22", null);
        main = enter(register("0"));
        final Intercept intercept = RenmeVoApplication.getInstance().getSessionInfo().getIntercept();
        assertTrue(intercept.isPop());
        AlertDialog dialog = back();
        assertTrue(dialog.isShowing());
        assertFalse("no avatars cached yet", hasLookAgain(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, YYhlTools.getTodayExitCount(app));
        assertTrue(main.isFinishing());
        destroyAll();
        // Confirming finishes the screens, while the app is marked as running in the background.
        assertTrue(RenmeVoApplication.getInstance().getIsRunningBackground());

        // back the same day: the avatars are fetched for the next exit
        main = enter(RenmeVoApplication.getInstance().getSessionInfo());
        final ImageFileCache cache = ImageFileCache.getInstance(app);
        // Waits until every intercept user's icon is in the image cache, which the first dialog
        // lacked.
        waitFor(() -> {
            for (User u : intercept.getListUser()) {
                if (!cache.isSaveImage(u.getIcon())) {
                    return false;
                }
            }
            return true;
        });
        dialog = back();
        // The dialog's custom view holds one child per intercept user.
        assertEquals(intercept.getListUser().size(), ((LinearLayout) shadowOf(dialog).getView()).getChildCount());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webKitPopupPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(intercept.getUrl(), page.getStringExtra("url"));
        // Look again opens the intercept URL in the popup page and does not count as an exit.
        assertEquals(1, YYhlTools.getTodayExitCount(app));
        assertFalse("once a day", Tools.isShowInterceptPage(app) || hasLookAgain(back()));
    }

    @Test
    public void backClosesLevelWindowThenGoesBackThenCancelKeepsTheApp() throws Exception {
        main = enter(register("0"));
        WebView web = (WebView) main.getCurrentActivity().findViewById(R.id.webkit);
        String first = shadowOf(web).getLastLoadedUrl();
        js(main.getCurrentActivity(), "setHasOpenLevelWindow", true);
        // The latest dialog before any back; back() returning this same object means it raised no
        // new dialog.
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(none, back());
        // With a level window open, back asks the page to close it through webGoBack instead.
        assertEquals("javascript:webGoBack()", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(first); // the user follows a link on the page
        shadowOf(web).pushEntryToHistory(first + "?next");
        assertSame(none, back());
        // With history present, back moves the WebView back once and still shows no dialog.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        AlertDialog dialog = back();
        assertNotSame(none, dialog);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel counts no exit and keeps MainActivity open.
        assertEquals(0, YYhlTools.getTodayExitCount(app));
        assertFalse(main.isFinishing());
    }
}
