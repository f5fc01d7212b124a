/*
 * Robolectric tests of NetworkUtils and LinkSpanOnClickListener. network() sets the
 * ConnectivityManager's Wi-Fi and mobile entries and its active network, and the first test walks
 * NetworkUtils through Wi-Fi only, mobile only and nothing connected, then switches Wi-Fi off and
 * on. The second test clicks a link span and checks how it paints text.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.app.util.net.NetworkUtils;
import com.app.util.string.ILinkOnClickListener;
import com.app.util.string.LinkSpanOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** NetworkUtils and LinkSpanOnClickListener as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class NetLinkTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** Wifi and mobile as given; the active one is the connected one, if any. */
    private NetworkInfo network(boolean wifi, boolean mobile) {
        NetworkInfo active = null;
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            boolean on = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
            // Every entry is available; its detailed state and connected flag follow the given
            // switch.
            NetworkInfo n = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
            shadowOf(cm).setNetworkInfo(type, n);
            // The last connected type in the loop wins, so network(true, true) returns the mobile
            // entry as active, and with both off the active entry is null.
            active = on ? n : active;
        }
        shadowOf(cm).setActiveNetworkInfo(active);
        return active;
    }

    @Test
    public void networkStateTypeAndWifiSwitch() {
        // One NetworkUtils is kept across every state, so the test expects its answers to follow
        // each change.
        NetworkUtils net = new NetworkUtils(app);
        network(true, false);
        assertTrue(net.isNetworkConnected() && net.isWifiConnected() && net.isAvailable(app));
        assertFalse(net.isMobileConnected());
        assertEquals("wifi", NetworkUtils.getNetworkType(app));
        // The returned mobile entry gets "cmwap" as extra info, which getNetworkType is expected
        // to report for mobile.
        shadowOf(network(false, true)).setExtraInfo("cmwap");
        assertTrue(net.isMobileConnected() && !net.isWifiConnected());
        assertEquals("the APN", "cmwap", NetworkUtils.getNetworkType(app));
        // With nothing connected the active entry is null and getNetworkType gives the empty
        // string.
        network(false, false);
        assertFalse(net.isNetworkConnected() || net.isAvailable(app));
        assertEquals("", NetworkUtils.getNetworkType(app));
        // Wi-Fi switching is checked apart from connectivity: turning it off and on is read back
        // through isWiFiOpen.
        net.toggleWiFi(false);
        assertFalse(net.isWiFiOpen());
        net.toggleWiFi(true);
        assertTrue(net.isWiFiOpen());
    }

    @Test
    public void linkSpanHandsItsStringToTheListenerAndDrawsAsALink() {
        final Object[] clicked = new Object[2];
        // clicked collects the view's tag and the string handed to the listener; the span is built
        // with "10002" and a text size of 30.
        LinkSpanOnClickListener link = new LinkSpanOnClickListener(new ILinkOnClickListener() {
            @Override
            public void onLinkClick(View view, String tag) {
                clicked[0] = view.getTag();
                clicked[1] = tag;
            }
        }, "10002", 30f);
        // After onClick the view's tag is expected to be the span's string, while the listener
        // receives the constant AT_LINK_LISTENER_TAG instead.
        link.onClick(new TextView(app));
        assertArrayEquals(new Object[] { "10002", LinkSpanOnClickListener.AT_LINK_LISTENER_TAG }, clicked);
        TextPaint paint = new TextPaint();
        // Underline is turned on first so the check below shows that updateDrawState clears it.
        paint.setUnderlineText(true);
        link.updateDrawState(paint);
        assertEquals(Color.parseColor("#f9687f"), paint.getColor());
        assertFalse(paint.isUnderlineText());
        assertEquals(30f, paint.getTextSize(), 0);
    }
}
