/*
 * Tests the voice control shown on the record_voice popup page. Taps on the record button start
 * and stop the recorder. Recorder events posted from another thread update the level bar and the
 * status text. A take that is long enough is uploaded as the user's voice. The shadowed recorder
 * writes no file, so the test subscribes to EventRecordComplete and writes TAKE at the reported
 * path itself.
 */
package com.renmevo.yyhl.websdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.event.EventRecordComplete;
import com.app.event.EventRecordMicVol;
import com.app.event.EventRecordStatus;
import com.app.util.BusHelper;
import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.webKitPopupPageActivity;
import com.renmevo.yyhl.model.voice.VoiceRecordFileOperator;
import com.renmevo.yyhl.utils.YYhlTools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record_voice page's voice control records, shows level and status, uploads. */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest extends TestSupport {
    private static final byte[] TAKE = "#!AMR\n take".getBytes();
    /**
     * Path of the last take, set by onEvent.
     */
    private String recorded;

    @After
    public void tearDown() {
        // Undoes the registration made in recordVoicePage so later tests receive no events here.
        EventBus.getDefault().unregister(this);
    }

    /** MediaRecorder is a shadow that writes nothing: at stop the take is put where it was to be written. */
    public void onEvent(EventRecordComplete e) throws Exception {
        recorded = e.filePath;
        Files.write(new File(recorded).toPath(), TAKE);
    }

    /** The record_voice page as the record popup's OK opens it; the page shows the voice control. */
    private webKitPopupPageActivity recordVoicePage() throws Exception {
        enter(register("1"));
        // popupPage only queues the start; the test builds the activity from the queued intent.
        MainActivity.popupPage(YYhlTools.makeYYUrl("record_voice.jwml"), 0, 0);
        webKitPopupPageActivity page = build(webKitPopupPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        js(page, "showVoiceControl", "", "0");
        // Priority 1 places this test ahead of default-priority subscribers, so the file exists
        // before they handle the same EventRecordComplete.
        EventBus.getDefault().register(this, 1);
        return page;
    }

    /** An event as the recorder's timer thread posts it. */
    private static void fromRecorder(final Object event) throws Exception {
        Thread t = new Thread() {
            public void run() {
                // Posting from a second thread mirrors the recorder; join waits for the post, and
                // idle() runs the main-thread delivery.
                BusHelper.getDefault().post(event);
            }
        };
        t.start();
        t.join();
        idle();
    }

    @Test
    public void recordsShowsLevelAndStatusAndUploadsTheTake() throws Exception {
        webKitPopupPageActivity p = recordVoicePage();
        assertEquals(View.VISIBLE, p.findViewById(R.id.voice_control).getVisibility());
        assertTrue(WebActivity.isVoiceControlVisible());
        final TextView status = (TextView) p.findViewById(R.id.voice_status);
        p.findViewById(R.id.voice_record).performClick();
        assertEquals("正在录音...", status.getText().toString());
        fromRecorder(new EventRecordMicVol(7));
        fromRecorder(new EventRecordStatus("剩余3秒"));
        assertEquals(7, ((ProgressBar) p.findViewById(R.id.voice_level)).getProgress());
        assertEquals("剩余3秒", status.getText().toString());
        // Records long enough for the take to be kept; the next test's immediate stop is rejected
        // as too short.
        Thread.sleep(3100);
        p.findViewById(R.id.voice_record).performClick();
        // The take lands in the voice folder as an .amr file.
        assertTrue(recorded, recorded.startsWith(VoiceRecordFileOperator.getInstance().getFolderDirPath() + "/"));
        assertTrue(recorded.endsWith(".amr"));
        // The upload finishes asynchronously, and the status shows success when it does.
        waitFor(() -> "上传成功".equals(status.getText().toString()));
        assertEquals(1, me().hasAudio);
        assertTrue(Arrays.equals(TAKE, Account.files.get(me().voice)));
    }

    @Test
    public void shortTakeNotSentCloseStopsStaleFilesDropped() throws Exception {
        File dir = new File(VoiceRecordFileOperator.getInstance().getFolderDirPath());
        dir.mkdirs();
        File stale = new File(dir, "old.amr"), fresh = new File(dir, "new.amr");
        stale.createNewFile();
        fresh.createNewFile();
        // Eight days old, i.e. now minus 691,200,000 ms; opening the page deletes this file but
        // keeps the new one.
        stale.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        webKitPopupPageActivity p = recordVoicePage();
        assertFalse(stale.exists());
        assertTrue(fresh.exists());
        TextView record = (TextView) p.findViewById(R.id.voice_record);
        // Starting and then stopping at once gives a take too short to send.
        record.performClick();
        record.performClick();
        assertEquals("录音时间太短，请重新录音", ((TextView) p.findViewById(R.id.voice_status)).getText().toString());
        record.performClick();
        assertEquals("停止", record.getText().toString());
        // Close is tapped while the recorder is running.
        p.findViewById(R.id.voice_close).performClick();
        assertEquals(View.GONE, p.findViewById(R.id.voice_control).getVisibility());
        assertFalse(WebActivity.isVoiceControlVisible());
        assertEquals("closing stops the recorder", "录音", record.getText().toString());
        // No take reached the server.
        assertEquals(0, me().hasAudio);
    }
}
