/*
 * Robolectric tests of the statistics path: records made through UmsAgent are cached in a file on
 * the emulated card and uploaded, and each upload body reaches Account.statistics as a JSON
 * string. A test finds its upload by scanning that list from the size it had before the test
 * started, and gives targets a unique mark so bodies from other tests cannot match. drain waits on
 * the agent's worker thread so that a card or permission change made afterwards cannot affect work
 * already queued.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SessionInfo;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.CommonUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** UmsAgent events and bridge records, saved on the card and uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Runs before each test, so every test starts with a card mounted and both permissions
        // granted even after the second test changes them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The first upload after the given count that holds an event with the given target (and page). */
    private static JsonObject upload(int after, final String target, final String page) throws Exception {
        // One-element array so the lambda, which may only read effectively final locals, can hand
        // the found body out.
        final JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            // Scans from index after and stops at the first body whose "events" array holds a
            // match.
            for (int i = after; i < Account.statistics.size() && found[0] == null; i++) {
                JsonObject body = JsonParser.parseString(Account.statistics.get(i)).getAsJsonObject();
                if (event(body, target, page) != null) {
                    found[0] = body;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static JsonObject event(JsonObject body, String target, String page) {
        for (JsonElement e : body.getAsJsonArray("events")) {
            JsonObject o = e.getAsJsonObject();
            // A null page matches any page, which the bridge checks use since they match by target
            // alone.
            if (target.equals(o.get("target").getAsString()) && (page == null || page.equals(o.get("page").getAsString()))) {
                return o;
            }
        }
        return null;
    }

    /** Waits until the agent's worker thread has done what was handed to it. */
    private static void drain() throws Exception {
        // handler is private in UmsAgent, so it is reached by reflection; the latch Runnable is
        // queued behind what was already posted without delay, and the Looper runs those in order.
        Field f = UmsAgent.class.getDeclaredField("handler");
        f.setAccessible(true);
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) f.get(null)).post(done::countDown);
        // Fails the test if the worker has not reached the latch within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void pageVisitIsSavedAndUploadedWhenLeaving() throws Exception {
        // Index where this test's uploads begin in the shared list.
        int before = Account.statistics.size();
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        // Pausing the activity is what this test relies on to send the cache.
        c.pause();
        // The visit is matched by target "come" and the activity's simple name, which onCome
        // stores as the current page.
        JsonObject body = upload(before, "come", "RegisterActivity");
        assertEquals("yyhlweb", body.get("app").getAsString());
        assertEquals("android", body.getAsJsonObject("clientData").get("platform").getAsString());
        // uploaded records leave the cache
        waitFor(() -> !new File(CommonUtil.getFilePath(app)).exists());
        c.destroy();
    }

    @Test
    public void bridgeRecordsAndUserAreSentOnlyWhatTheCardKept() throws Exception {
        // A new account is logged in through the API and its session saved, so CommonUtil's user
        // getters return its id and sex.
        Account a = Account.create("yy", "1", "22", null);
        SessionInfo s = new RenmeVoApiImpl().login(a.username, a.password);
        RenmeVoApplication.getInstance().saveSessionInfo(s);
        // nanoTime makes this run's targets unique, so no earlier body can match them.
        String mark = "m" + System.nanoTime();
        int before = Account.statistics.size();

        // no card: the batch is dropped
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        UmsAgent.onCBtn(app, mark + "unmounted");
        UmsAgent.onLeave(app);
        // drain lets the worker finish this batch before the card is mounted again; otherwise the
        // write could happen after remounting and the record would be sent.
        drain();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // no permission to write it: dropped too
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UmsAgent.onCBtn(app, mark + "denied");
        UmsAgent.onLeave(app);
        // Same wait before the permission is granted back.
        drain();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // One record with info and one without, to check that a null info is left out of the event
        // rather than sent.
        UmsAgent.onBridge(app, mark + "bridge", "sayHelloId:7");
        UmsAgent.onBridge(app, mark + "plain");
        UmsAgent.onLeave(app);
        // The plain record is looked up in this same body, so the test expects both bridge records
        // in one upload.
        JsonObject body = upload(before, mark + "bridge", null);
        assertEquals("sayHelloId:7", event(body, mark + "bridge", null).get("info").getAsString());
        assertFalse(event(body, mark + "plain", null).has("info"));
        JsonObject client = body.getAsJsonObject("clientData");
        assertEquals(String.valueOf(a.uid), client.get("userid").getAsString());
        assertEquals("1", client.get("sex").getAsString());
        // Checks every body sent since the start, so a dropped record arriving in any later upload
        // is caught too.
        for (int i = before; i < Account.statistics.size(); i++) {
            assertFalse(Account.statistics.get(i).contains(mark + "unmounted"));
            assertFalse(Account.statistics.get(i).contains(mark + "denied"));
        }
    }
}
