/*
 * Tests the pages that open over the main screen. Because Robolectric does not deliver results
 * between activities on its own, each popup is built from the intent its opener recorded, and its
 * result is handed back with receiveResult. The tests check that a closed popup switches or
 * reloads the tab it names, that back steps through page windows and history before closing, the
 * bridge page's close and back rules, and that the notify page opened through MainActivity clears
 * the background state.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.utils.YYhlTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Popup pages, the bridge page and the notify page. */
@RunWith(RobolectricTestRunner.class)
public class PagePopupTest extends TestSupport {
    @Test
    public void aPopupPageClosedWithRefreshReloadsTheTabItNames() throws Exception {
        MainActivity m = enter(register("0"));
        String popupUrl = YYhlTools.makeYYUrl("record_voice.jwml");
        // The arguments after the URL are the tab to show afterwards, 3, and a refresh flag, 1.
        // The tab is checked after the result comes back.
        js(m.getCurrentActivity(), "popupPage", popupUrl, 3, 1);
        IntentForResult started = shadowOf((Activity) m).getNextStartedActivityForResult();
        webKitPopupPageActivity popup = build(webKitPopupPageActivity.class, started.intent);
        assertEquals(popupUrl, url(popup));

        js(popup, "closePopup");
        assertTrue(popup.isFinishing());
        // The popup's result code and intent are passed back by hand. After that, the main screen
        // selects tab 3 and reloads that tab's page exactly once.
        shadowOf((Activity) m).receiveResult(started.intent, shadowOf(popup).getResultCode(),
                shadowOf(popup).getResultIntent());
        idleFor(500);
        assertEquals(3, m.getTabHost().getCurrentTab());
        assertEquals(1, web(m.getCurrentActivity()).getReloadInvocations());
    }

    @Test
    public void aPageWindowGoesBackStepByStepAndRefreshesItsPage() throws Exception {
        MainActivity m = enter(register("1"));
        Activity tab = m.getCurrentActivity();
        String url = YYhlTools.makeYYUrl("welcome.jwml");
        // The layout width and height are fractions of the screen. For example, a 1080-pixel-wide
        // display gives a window width of (int)(1080 × 0.8f), which is 864.
        js(tab, "popupWindow", "{refresh:'1',url:'" + url + "',title:'打招呼',layout:{width:'0.8',height:'0.6'}}");
        IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        webKitPopupPageActivity popup = build(webKitPopupPageActivity.class, started.intent);
        assertEquals("打招呼", ((TextView) popup.findViewById(R.id.web_title)).getText().toString());
        assertEquals((int) (popup.getResources().getDisplayMetrics().widthPixels * 0.8f),
                popup.getWindow().getAttributes().width);

        // With an open level window, the first back press asks the page to close it through
        // javascript:webGoBack().
        js(popup, "setHasOpenLevelWindow", true);
        popup.onBackPressed(); // the page closes its own window first
        assertEquals("javascript:webGoBack()", url(popup));
        web(popup).pushEntryToHistory(url);
        web(popup).pushEntryToHistory(YYhlTools.makeYYUrl("user.jwml?uid=10001"));
        // Two history entries allow one goBack. The third press, with no history left to go back
        // through, finishes the popup.
        popup.onBackPressed(); // then its history
        assertEquals(1, web(popup).getGoBackInvocations());
        assertFalse(popup.isFinishing());
        popup.onBackPressed(); // then the window closes
        assertTrue(popup.isFinishing());

        // The refresh value of '1' makes the opening tab reload its page once the result arrives.
        shadowOf(tab).receiveResult(started.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals(1, web(tab).getReloadInvocations());
    }

    @Test
    public void theBridgePageLeadsToTheMainScreenUnlessBackIsForbidden() throws Exception {
        Intent intent = new Intent(RenmeVoApplication.getInstance(), BridgeActivity.class)
                .putExtra("url", "http://127.0.0.1/bridge.jwml");
        BridgeActivity bridge = build(BridgeActivity.class, intent);
        assertEquals(View.VISIBLE, bridge.findViewById(R.id.btn_close_bridge_page).getVisibility());
        // Closing the bridge starts MainActivity with the home category.
        bridge.findViewById(R.id.btn_close_bridge_page).performClick();
        assertTrue(bridge.isFinishing());
        assertTrue(startedMain().hasCategory(Intent.CATEGORY_HOME));

        bridge = build(BridgeActivity.class, intent);
        // With forbidBack set, back shows the exit dialog and keeps the page open, but closePopup
        // still finishes it and starts the main screen.
        js(bridge, "forbidBack", true);
        bridge.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the exit dialog instead
        assertFalse(bridge.isFinishing());
        js(bridge, "closePopup");
        assertTrue(bridge.isFinishing());
        // The call is made for its checks; it also takes the started intent off the queue, so the
        // next check reads a fresh one.
        startedMain();

        bridge = build(BridgeActivity.class, intent);
        // Without forbidBack, back alone finishes the bridge and leads to the main screen.
        bridge.onBackPressed();
        assertTrue(bridge.isFinishing());
        startedMain();
    }

    /**
     * Takes the next activity started from the application and checks that it is MainActivity.
     */
    private static Intent startedMain() {
        Intent i = shadowOf(RenmeVoApplication.getInstance()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void theNotifyPageOpensFromTheMainScreenAndClearsTheBackground() throws Exception {
        RenmeVoApplication app = RenmeVoApplication.getInstance();
        app.saveSessionInfo(register("0"));
        String url = YYhlTools.makeYYUrl("msgbox.jwml");
        // what the background dialog's "showPage" button starts
        MainActivity m = build(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("classname", BGSNofifyDialogServiceActivity.class.getName())
                .putExtra("notifyUrl", url).putExtra("notifyBgIntent", "yes"));
        Intent next = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals(BGSNofifyDialogServiceActivity.class.getName(), next.getComponent().getClassName());

        // The background service is started and a notification posted before the page is built, so
        // the page can be shown to clear both.
        app.startBackGroundService();
        app.getNotificationManager().notify(2, new Notification());
        BGSNofifyDialogServiceActivity page = build(BGSNofifyDialogServiceActivity.class, next);
        // getInstance must return the live page while it exists, and null once destroyAll has
        // destroyed it.
        assertSame(page, BGSNofifyDialogServiceActivity.getInstance());
        assertEquals(url, url(page));
        assertFalse(app.getIsRunningBackground());
        assertTrue(shadowOf(app.getNotificationManager()).getAllNotifications().isEmpty());

        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_close_page).getVisibility());
        web(page).pushEntryToHistory(url);
        web(page).pushEntryToHistory(YYhlTools.makeYYUrl("user.jwml?uid=10001"));
        // The first back press goes back through the history and leaves the page open. The second
        // finishes it.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        destroyAll();
        assertNull(BGSNofifyDialogServiceActivity.getInstance());
    }
}
