/*
 * Checks that the install statistic reaches the test server through ListenNetStateService. The app
 * starts that service on creation. A connectivity broadcast in the CONNECTED state makes it send
 * the device key, write the ApkInstalledData marker and stop itself. A disconnect sends nothing.
 * Once the marker exists, a connection only stops the service, and the app no longer starts it.
 */
package com.renmevo.yyhl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.xml.ApkInstalledData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The install statistic, sent once when the network connects. */
@RunWith(RobolectricTestRunner.class)
public class InstallStatisticsTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    private String device() {
        // A fresh ANDROID_ID per call, from nanoTime, keeps each device key new to the server; the
        // returned key is the id, '/', then the model, e.g. install123/ followed by Build.MODEL,
        // the form looked up in Account.installedDevices.
        String id = "install" + System.nanoTime();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return id + "/" + Build.MODEL;
    }

    /** The service the app started on its creation, while no statistic has been sent. */
    private ServiceController<ListenNetStateService> listener() {
        // Takes the next queued service start, so this must run before anything else starts a
        // service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ListenNetStateService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(ListenNetStateService.class, started).create();
    }

    private void network(NetworkInfo.State state) {
        // A Wi-Fi NetworkInfo in the given state, delivered as a CONNECTIVITY_ACTION broadcast;
        // idle() runs the main looper so the running service can receive it.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    /** Waits for the listener to be stopped. */
    private void stopped() throws Exception {
        // A one-slot array lets the lambda keep the intent it dequeued, because
        // getNextStoppedService removes it and cannot return it again.
        final Intent[] stop = new Intent[1];
        waitFor(() -> (stop[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(ListenNetStateService.class.getName(), stop[0].getComponent().getClassName());
    }

    @Test
    public void statisticIsSentWhenTheNetworkConnects() throws Exception {
        final String device = device();
        listener();
        network(NetworkInfo.State.CONNECTED);
        stopped();
        assertTrue(Account.installedDevices.contains(device));
        assertNotNull(ApkInstalledData.getData(app));
    }

    @Test
    public void onlyAConnectionSendsAndTheMarkerSendsNoMore() throws Exception {
        final String device = device();
        ServiceController<ListenNetStateService> c = listener();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // tasks run at once: a send would be over by the check
        network(NetworkInfo.State.DISCONNECTED);
        // After a disconnect nothing was sent and the listener was not stopped.
        assertFalse(Account.installedDevices.contains(device));
        assertNull(shadowOf(app).getNextStoppedService());

        // once sent, a later connection asks nothing and just stops the listener
        ApkInstalledData.writeData(app);
        final String other = device();
        network(NetworkInfo.State.CONNECTED);
        stopped();
        assertFalse(Account.installedDevices.contains(other));
        c.destroy();

        // and the app no longer starts the listener
        shadowOf(app).clearStartedServices();
        // Running onCreate again after clearing the started-services queue shows whether creation
        // starts the listener while the marker exists.
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
