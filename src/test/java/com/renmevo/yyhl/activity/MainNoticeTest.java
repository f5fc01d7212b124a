/*
 * Drives the notice header of MainActivity through the page's "app" JavaScript interface. yeMei
 * builds the JSON a page passes to showYeMei: a count, an expiration, one unread mail and four
 * notices of types 1, 2, 3 and 5. The tests check which notices become rows in the header box,
 * along with the badge, the red dot and the mail stored in MailDb. They also check what a tap on
 * each row type does, and that a closed box stays hidden until a call with expiration 0. The rows
 * helper reads the row texts in order, and row finds a row view by its text.
 */
package com.renmevo.yyhl.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.data.MailDb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Header notices, badge, red dot and the mails they carry. */
@RunWith(RobolectricTestRunner.class)
public class MainNoticeTest extends TestSupport {
    /**
     * Fixed URLs carried by the type 2 and type 3 notices, so the tests can check where a tap
     * leads.
     */
    private static final String EYE_URL = "http://127.0.0.1/eye.jwml";
    private static final String PAY_URL = "http://127.0.0.1/pay.jwml";

    /** What a page hands to app.showYeMei. */
    private static String yeMei(int num1, int expiration) {
        // num1 feeds the badge and expiration decides whether a closed box may reopen. The type 1
        // notice's %d is filled with the unread mail count, the type 2 text carries markup that
        // its row shows without tags, and the type 5 notice never appears among the rows.
        return "{expiration:" + expiration + ",num1:" + num1 + ",visit:5,diff:3,time:'2026-01-02 10:00:00',"
                + "mails:[{id:'31',type:'1',senderId:'9001',senderName:'W',time:'2026-01-02 09:00:00',isUnread:true,showMsg:'hi'}],"
                + "notices:[{type:1,id:1000,desc:'你有%d封新私信',url:'',pos:2},"
                + "{type:2,id:7,desc:'<b>有人</b>看了你',url:'" + EYE_URL + "',pos:0},"
                + "{type:3,id:8,desc:'支付失败',url:'" + PAY_URL + "',pos:0},{type:5,id:9,desc:'x',url:'',pos:0}]}";
    }

    @Test
    public void noticesFillTheHeaderTheBadgeAndTheRedDotAndTheirMailsAreStored() throws Exception {
        // register creates the user on the server, and enter saves the session and builds
        // MainActivity, whose current tab page holds the interface.
        MainActivity m = enter(register("0"));
        Activity page = m.getCurrentActivity();
        js(page, "showYeMei", yeMei(2, 30));
        assertEquals(View.VISIBLE, m.findViewById(R.id.mbx).getVisibility());
        // the unread count is read before this call's mails are stored: the mail row comes with the next call
        assertEquals(asList("有人看了你", "支付失败"), rows(m));
        // With no unread mail counted yet, the badge shows num1 alone.
        assertEquals("2", badge(m).getText().toString());
        assertEquals(View.VISIBLE, badge(m).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.redDot).getVisibility());
        // The single mail in the data is stored as unread.
        assertEquals(1, MailDb.getMailOperater().getUnreadMailsNumber(MailDb.TYPE_MAIL_AND_HELLO));

        js(page, "showYeMei", yeMei(2, 30));
        // This time one unread mail is stored, so the type 1 row appears first with %d filled as
        // 1, and the badge reads 3: num1 of 2 plus the one unread mail.
        assertEquals(asList("你有1封新私信", "有人看了你", "支付失败"), rows(m));
        assertEquals("3", badge(m).getText().toString());
        // The same mail id sent twice is stored only once.
        assertEquals(1, MailDb.getMailOperater().getMailCount());
    }

    @Test
    public void rowClicksActByType() throws Exception {
        MainActivity m = enter(register("1"));
        Activity page = m.getCurrentActivity();
        js(page, "showYeMei", yeMei(0, 30));
        js(page, "showYeMei", yeMei(0, 30));
        // updateYeMeiEmailNumber replaces the count shown in the type 1 row, here with 4.
        js(page, "updateYeMeiEmailNumber", 4);
        assertEquals("你有4封新私信", rows(m).get(0));

        // A type 2 row loads its URL in the current page.
        row(m, "有人看了你").performClick();
        assertEquals(EYE_URL, url(page));

        // The type 1 row switches to the message box tab and hides the badge.
        row(m, "你有4封新私信").performClick();
        idle();
        assertEquals(MainActivity.TAB_TAG_INDEX_MSG_BOX, m.getTabHost().getCurrentTab());
        assertEquals(View.GONE, badge(m).getVisibility());

        // A type 3 row opens its URL in webKitPopupPageActivity with refresh 1 and the message box
        // tab index, and it closes the header box.
        row(m, "支付失败").performClick();
        Intent popup = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals(webKitPopupPageActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(PAY_URL, popup.getStringExtra("url"));
        assertEquals(1, popup.getIntExtra("refresh", 0));
        assertEquals(MainActivity.TAB_TAG_INDEX_MSG_BOX, popup.getIntExtra("mainTabIndex", -1));
        assertEquals(View.GONE, m.findViewById(R.id.mbx).getVisibility());
    }

    @Test
    public void closedNoticesStayHiddenUntilTheyExpire() throws Exception {
        MainActivity m = enter(register("0"));
        Activity page = m.getCurrentActivity();
        js(page, "showYeMei", yeMei(150, 30));
        js(page, "showYeMei", yeMei(150, 30));
        // Counts above 99 are shown as "99+"; here the count is 150 from num1 plus the unread
        // mail.
        assertEquals("99+", badge(m).getText().toString());
        // Once closed, the box stays hidden even when the next call brings notices with expiration
        // 30.
        m.findViewById(R.id.msg_close).performClick();
        assertEquals(View.GONE, m.findViewById(R.id.mbx).getVisibility());
        js(page, "showYeMei", yeMei(0, 30));
        assertEquals(View.GONE, m.findViewById(R.id.mbx).getVisibility());

        // Expiration 0 lets the closed box show again.
        js(page, "showYeMei", yeMei(0, 0));
        assertEquals(View.VISIBLE, m.findViewById(R.id.mbx).getVisibility());
        // A count of 0 removes the type 1 row, leaving only the type 2 and type 3 rows.
        js(page, "updateYeMeiEmailNumber", 0);
        assertEquals(asList("有人看了你", "支付失败"), rows(m));

        // a tap on the space tab takes the red dot away
        m.getTabWidget().getChildAt(3).performClick();
        // Half a second of looper time lets the delayed red-dot update run after the tab tap.
        idleFor(500);
        assertEquals(View.GONE, m.findViewById(R.id.redDot).getVisibility());
    }

    private static TextView badge(MainActivity m) {
        return (TextView) m.findViewById(R.id.msgCount);
    }

    private static List<String> rows(MainActivity m) {
        ViewGroup box = (ViewGroup) m.findViewById(R.id.mbx_contnet);
        List<String> texts = new ArrayList<String>();
        // Reads each row's MsgTextView text in display order.
        for (int i = 0; i < box.getChildCount(); i++) {
            texts.add(((TextView) box.getChildAt(i).findViewById(R.id.MsgTextView)).getText().toString());
        }
        return texts;
    }

    private static View row(MainActivity m, String text) {
        // indexOf returns -1 for a missing text and ViewGroup.getChildAt returns null for it, so a
        // click on a missing row fails with a NullPointerException.
        return ((ViewGroup) m.findViewById(R.id.mbx_contnet)).getChildAt(rows(m).indexOf(text));
    }
}
