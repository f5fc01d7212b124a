/*
 * Checks that LocalFileContentProvider opens files under the app's Android/data folder on the
 * emulated card and throws FileNotFoundException for paths that lead anywhere else. read builds a
 * content Uri from the provider's prefix and a relative path and returns the file as UTF-8 text.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import com.app.websdk.LocalFileContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** LocalFileContentProvider serves the app's own files (loadlocal pages) and refuses others. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File appDir;

    @Before
    public void card() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's folder on the card, Android/data followed by the package name, created before
        // each test so files can be written into it.
        appDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName());
        appDir.mkdirs();
    }

    private String read(String path) throws Exception {
        // The path is joined after a slash, so "web/index.html" becomes the prefix followed by
        // "/web/index.html".
        Uri uri = Uri.parse(LocalFileContentProvider.getUriPrefix(app) + "/" + path);
        // left open: closing a ParcelFileDescriptor needs java.io opened to Robolectric on this JDK
        InputStream in = app.getContentResolver().openInputStream(uri);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void servesAPageFromTheAppsFolder() throws Exception {
        new File(appDir, "web").mkdirs();
        Files.write(new File(appDir, "web/index.html").toPath(), "<p>local</p>".getBytes(StandardCharsets.UTF_8));
        assertEquals("<p>local</p>", read("web/index.html"));
    }

    @Test
    public void refusesFilesOutsideTheAppsFolders() throws Exception {
        File secret = new File(Environment.getExternalStorageDirectory(), "secret.txt");
        Files.write(secret.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        // A folder beside the app's folder named as the package plus "x": as a string its path
        // begins like the allowed one, yet it lies outside it.
        File sibling = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "x");
        sibling.mkdirs();
        Files.write(new File(sibling, "a.txt").toPath(), "other app".getBytes(StandardCharsets.UTF_8));
        // Climbing up to the card root, stepping into the sibling folder, an absolute path with
        // its leading slash removed so it follows the prefix's slash, and "etc/hostname"; each
        // must fail.
        for (String path : new String[] { "../../../secret.txt", "../" + sibling.getName() + "/a.txt",
                secret.getPath().substring(1), "etc/hostname" }) {
            try {
                // A path that opens fails the test, and only FileNotFoundException is accepted, so
                // any other exception fails it as well.
                read(path);
                fail("served " + path);
            } catch (FileNotFoundException expected) {
            }
        }
    }
}
