/*
 * Runs the app in Robolectric after starting StubServer: it launches RenmeVoActivity, then loops,
 * idling the main Looper in 50 ms steps, printing each new toast and opening every activity the
 * app starts. Each screen is idled, its visible texts printed by walking the view tree, and its
 * window drawn to a numbered PNG. The loop ends once no new activity has started for the quiet
 * period, yyhl.quiet milliseconds, 8000 by default.
 */
package com.renmevo.yyhl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevo.stubserver.StubServer;
import com.renmevo.yyhl.activity.RenmeVoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the stand-in server from stubs/ on this machine, then the launcher
 * RenmeVoActivity in its host, Robolectric. It keeps the main Looper running as the app goes on, follows each
 * screen the app opens, prints its texts and leaves a PNG of it in the folder "screens". Not matched by
 * surefire's default includes: run it with -Pstart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Count of screens shown, numbering both the printed headings and the PNG names.
     */
    private int screens;

    @BeforeClass
    public static void startServer() throws Exception {
        // yyhl.port picks the port, 0 when unset; the port StubServer.start returns is stored in
        // system property yyhl.server as a local http URL.
        System.setProperty("yyhl.server", "http://127.0.0.1:" + StubServer.start(Integer.getInteger("yyhl.port", 0)));
    }

    @Test
    public void start() throws Exception {
        System.out.println("StartApp: stand-in server on " + System.getProperty("yyhl.server"));
        // Output folder from screens.dir, "screens" under the working directory by default.
        File dir = new File(System.getProperty("screens.dir", "screens"));
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // a device always has an ANDROID_ID (the QQ sign-in stand-in's openId); Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity current = Robolectric.buildActivity(RenmeVoActivity.class).setup().get();
        show(current, dir);
        // The quiet window restarts only when a new screen opens; toasts do not extend it.
        long quietUntil = System.currentTimeMillis() + Long.getLong("yyhl.quiet", 8000);
        String toast = null;
        while (System.currentTimeMillis() < quietUntil) {
            Thread.sleep(50);
            // The real-time sleep lets background threads progress, while idling runs main-thread
            // work due within the next 50 ms.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            String t = ShadowToast.getTextOfLatestToast();
            // Only a text different from the last printed one is printed, so the same toast shown
            // twice in a row appears once.
            if (t != null && !t.equals(toast)) {
                System.out.println("  toast: " + t);
                toast = t;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component, such as implicit ones, cannot be built as an activity
            // class and are skipped.
            if (next == null || next.getComponent() == null) {
                continue;
            }
            // The started class is loaded by name and built with the same intent, so its extras
            // reach the new activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(current, dir);
            quietUntil = System.currentTimeMillis() + Long.getLong("yyhl.quiet", 8000);
        }
    }

    private void show(Activity activity, File dir) throws Exception {
        // Runs pending main-thread work so layout and texts are current before printing and
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + (++screens) + ": " + name);
        View decor = activity.getWindow().getDecorView();
        printTexts(decor, "  ");
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out still
        // yields a 1 by 1 picture.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // Two-digit number then the class name, e.g. the third screen, a RenmeVoActivity, gives
        // 03-RenmeVoActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", screens, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static void printTexts(View v, String indent) {
        // An invisible or gone view hides its whole subtree, since the return comes before the
        // children are visited.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView; fields print their text and hint
        // even when empty.
        if (v instanceof EditText) {
            System.out.println(indent + "[field] " + ((EditText) v).getText() + " (" + ((EditText) v).getHint() + ")");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        } else if (v instanceof WebView) {
            System.out.println(indent + "[page] " + shadowOf((WebView) v).getLastLoadedUrl());
        }
        // Children keep the same indent, so the output is a flat list in child order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i), indent);
            }
        }
    }
}
