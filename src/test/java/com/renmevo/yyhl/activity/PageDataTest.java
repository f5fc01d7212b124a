/*
 * Checks the page interface methods that tab pages call through js, against data the stub server
 * holds in Account. One test covers the mail list, unread counts, read state, status and deletion
 * of a mail delivered by the notify poll. Another covers values kept locally and in a temporary
 * cache across main screen restarts and across users. The remaining tests cover the pay check and
 * analytics events that reach Account.statistics after the app leaves the foreground.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SessionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Mails, page storage and WeChat pay through the page interface, and page analytics events. */
@RunWith(RobolectricTestRunner.class)
public class PageDataTest extends TestSupport {
    @Test
    public void pagesListReadMarkDeleteAndIgnoreTheMailsTheServerDelivered() throws Exception {
        RenmeVoApplication app = RenmeVoApplication.getInstance();
        SessionInfo woman = register("1");
        SessionInfo man = register("0");
        // The woman's session is made current before sendSayHello so the greeting comes from her.
        // The man's session is made current afterwards so the poll fetches his mail.
        app.saveSessionInfo(woman);
        new RenmeVoApiImpl().sendSayHello(man.getUserId());
        app.saveSessionInfo(man);
        // the notify poll (as the background service makes it) stores the mail
        new RenmeVoApiImpl().requestNotifyServiceRunBackGround(man.getUserName(), man.getPassword());
        Activity page = enter(man).getCurrentActivity();
        String sender = woman.getUserId();

        // The argument chooses which mail kinds are counted. This same mail counts under 3 and 2
        // but not under 1.
        assertEquals(1, js(page, "getUnreadMailsNumber", 3));
        // The arguments are "", 10 and 3. With only one mail delivered, hasMore is false and the
        // mail sits at index 0.
        JSONObject list = new JSONObject((String) js(page, "getMailList", "", 10, 3));
        assertFalse(list.getBoolean("hasMore"));
        JSONObject mail = list.getJSONArray("mails").getJSONObject(0);
        assertEquals(sender, mail.getString("senderId"));
        assertTrue(mail.getBoolean("isUnread"));

        // ignoreMsg clears the unread count at once. The server's read flag is set later, so it is
        // polled with waitFor.
        js(page, "ignoreMsg");
        assertEquals(0, js(page, "getUnreadMailsNumber", 3));
        // The stub server keeps a user's mails keyed by sender uid. The variable is final so the
        // lambda can read it.
        final Account.Mail onServer = Account.users.get(Integer.valueOf(man.getUserId())).mails.get(Integer.valueOf(sender));
        waitFor(() -> onServer.read);

        // Passing "0" as the state turns the mail back to unread, which is why the count returns
        // to 1.
        js(page, "setMailRead", sender, "0");
        assertEquals(1, js(page, "getUnreadMailsNumber", 2));
        assertEquals(0, js(page, "getUnreadMailsNumber", 1)); // the say-hello kind is type 58 only
        js(page, "setMailStatus", sender, 3);
        mail = new JSONObject((String) js(page, "getMailList", "", 10, 3)).getJSONArray("mails").getJSONObject(0);
        assertEquals(3, mail.getInt("status"));
        js(page, "deleteMail", sender);
        assertEquals(0, new JSONObject((String) js(page, "getMailList", "", 10, 3)).getJSONArray("mails").length());
    }

    @Test
    public void pagesKeepValuesLocallyAndInTheTemporaryCache() throws Exception {
        SessionInfo s = register("0");
        Activity page = enter(s).getCurrentActivity();
        // localAddOn appends to the stored value, so the draft becomes the two strings joined.
        js(page, "localPut", "draft", "你好");
        js(page, "localAddOn", "draft", "，在吗");
        // Adding on to a key that was never put stores nothing, so tempGet returns "". Once "1" is
        // put, adding "2" gives "12".
        js(page, "tempAddOn", "step", "2"); // nothing to add on to
        assertEquals("", js(page, "tempGet", "step"));
        js(page, "tempPut", "step", "1");
        js(page, "tempAddOn", "step", "2");
        assertEquals("12", js(page, "tempGet", "step"));

        // closing the main screen empties the temporary cache; local values stay
        destroyAll();
        page = enter(s).getCurrentActivity();
        assertEquals("", js(page, "tempGet", "step"));
        assertEquals("你好，在吗", js(page, "localGet", "draft"));
        js(page, "localDelete", "draft");
        assertEquals("", js(page, "localGet", "draft"));

        // another user signing in on this phone sees none of the first user's values
        js(page, "localPut", "draft", "你好");
        destroyAll();
        page = enter(register("1")).getCurrentActivity();
        assertEquals("", js(page, "localGet", "draft"));
    }

    @Test
    public void weChatPayIsRefusedByTheBillingStandIn() throws Exception {
        Activity page = enter(register("1")).getCurrentActivity();
        // A result of 1 is taken to mean the app is not installed. The wxPay call that follows has
        // no assertion, so the test only needs it to return without throwing.
        assertEquals(1, js(page, "wxCheck")); // WeChat not installed
        js(page, "wxPay", "{code:0,prepayid:'wx201',nonceStr:'n1',timeStamp:'1700000000',packageValue:'Sign=WXPay',sign:'s'}");
    }

    @Test
    public void pageEventsReachTheAnalyticsUpload() throws Exception {
        // Mounted external storage and the write permission are set up before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RenmeVoApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = enter(register("0"));
        // System.nanoTime makes the target unique, so an entry left in Account.statistics by
        // another test cannot match.
        String target = "share" + System.nanoTime();
        js(m.getCurrentActivity(), "onWebEvent", "{target:'" + target + "',infos:['weibo','10003']}");
        // The upload happens only after the app leaves the foreground, so the list is polled
        // afterwards.
        leave(m);
        waitFor(() -> {
            // Account.statistics is read while holding the lock on Account.class.
            synchronized (Account.class) {
                for (String s : Account.statistics) {
                    if (s.contains("\"target\":\"" + target + "\",\"infos\":[\"weibo\",\"10003\"]")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
