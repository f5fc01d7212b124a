/*
 * Tests the page-driven photo upload. choose() opens MainActivity once, calls the page's
 * uploadPhoto with onUploaded as callback, clicks the camera or album button of
 * InsertPictureDialog, and returns the intent that was started. The test then hands the tab a
 * result, and pageResult() waits until the tab loads javascript:onUploaded(code, text) into the
 * WebView. A successful upload stores the picture on the stub server and sets the user's icon. A
 * cancel calls nothing back, and a dropped session answers code -1 and leaves the icon as it was.
 */
package com.renmevo.yyhl.websdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.renmevo.stubserver.Account;
import com.renmevo.stubserver.Media;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.view.InsertPictureDialog;
import com.renmevo.yyhl.view.WaitDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's uploadPhoto: InsertPictureDialog, camera or album, upload, result to the page. */
@RunWith(RobolectricTestRunner.class)
public class PopupPictureUploadTest extends TestSupport {
    private MainActivity main;
    private WebActivity tab;
    private WebView web;

    private Intent choose(int button) throws Exception {
        // MainActivity is entered only on the first call; later calls reuse it and fetch the tab
        // and WebView again.
        main = main != null ? main : enter(register("1"));
        tab = (WebActivity) main.getCurrentActivity();
        web = (WebView) tab.findViewById(R.id.webkit);
        // Passes 1, 1 and the callback name to the page's uploadPhoto bridge method.
        js(tab, "uploadPhoto", 1, 1, "onUploaded");
        Fragment dialog = tab.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof InsertPictureDialog);
        dialog.getView().findViewById(button).performClick();
        // The picker or camera intent the button started, read from the application's queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void writePicture(File f) throws Exception {
        f.getParentFile().mkdirs();
        // A 64 by 48 image from Media.png in the given color; parent folders are created first.
        Files.write(f.toPath(), Media.png(64, 48, 0x3366cc));
    }

    private String pageResult() throws Exception {
        // Earlier loads do not match, so the wait ends only on a callback.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onUploaded("));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void albumPictureIsUploadedAndThePageTold() throws Exception {
        Intent pick = choose(R.id.select_album);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(tab.getCacheDir(), "album.png");
        writePicture(picture);
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A wait dialog is up while the upload runs and is gone once the page is told.
        assertTrue(tab.getWaitDialog() != null);
        assertEquals("javascript:onUploaded(\"0\",\"上传成功\")", pageResult());
        assertFalse(tab.getSupportFragmentManager().findFragmentByTag("dialog") instanceof WaitDialog);
        // The server stored the upload under the user's new icon path.
        assertTrue(me().icon.startsWith("/images/p"));
        assertTrue(Account.files.get(me().icon).length > 0);
    }

    /** The device's media provider, which Android asks to scan a camera file:// output (targetSdk < 30). */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers a scan call with a file Uri for the path in arg under EXTRA_STREAM; the
            // other methods do nothing.
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraCancelAndExpiredSession() throws Exception {
        // Registers MediaScan under the media authority before the camera flow, so the scan
        // request has a provider to reach.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        Intent camera = choose(R.id.select_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes nothing here, so the picture is placed at the intent's output path;
        // the result itself carries no data.
        writePicture(new File(out.getPath()));
        shadowOf(tab).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("javascript:onUploaded(\"0\",\"上传成功\")", pageResult());

        String icon = me().icon;
        // Loading a blank page first means a callback from the cancel would change the last URL.
        web.loadUrl("about:blank");
        shadowOf(tab).receiveResult(choose(R.id.select_album), Activity.RESULT_CANCELED, null);
        idle();
        assertNull(tab.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        // Dropping the session on the stub server makes the upload fail.
        Account.sessions.remove(RenmeVoApplication.getInstance().getSessionInfo().getSessionId());
        shadowOf(tab).receiveResult(choose(R.id.select_camera), Activity.RESULT_OK, null);
        assertEquals("javascript:onUploaded(\"-1\",\"\")", pageResult());
        // The icon from the camera upload stays.
        assertEquals(icon, me().icon);
    }
}
