package com.renmevo.yyhl.api.impl;

import static org.junit.Assert.*;

import android.util.Base64;

import com.app.util.string.Base64File;
import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestServer;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.UploadPicJson;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.xml.response.GetPasswordResponseInfo;
import com.wbtech.ums.common.UmsConstants;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23 and the rules under every RenmeVoApiImpl call: the one server setting, WSError on failure. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends TestSupport {
    private static SessionInfo signIn() throws WSError {
        SessionInfo session = new RenmeVoApiImpl().rigister("1", "27");
        RenmeVoApplication.getInstance().saveSessionInfo(session);
        return session;
    }

    @Test
    public void remainingCallsGetTheServersAnswers() throws Exception {
        SessionInfo session = signIn();
        Account account = Account.byName(session.getUserName());
        RenmeVoApi server = new RenmeVoApiImpl();

        server.installStatistics();
        assertTrue(account.activated);
        server.leftUserComfirmSta(2);
        assertEquals(2, account.leftStatus);
        String packet = "<crash>" + account.uid + " NullPointerException</crash>";
        assertTrue(server.sendCrashReports(packet).contains("<code>0</code>"));
        assertTrue(Account.crashReports.contains(packet));
        String pay = server.getPayecoMerchantId("30.00", "p1");
        assertTrue(pay, pay.contains("<merchantId>502050000001</merchantId>") && pay.contains("<money>30.00</money>"));
        GetPasswordResponseInfo password = server.getPassword();
        Field field = GetPasswordResponseInfo.class.getDeclaredField("password");
        field.setAccessible(true);
        assertEquals(account.password, field.get(password));

        byte[] picture = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
        UploadPicJson json = new UploadPicJson();
        json.type = 1;
        json.name = "me.jpg";
        Base64File file = new Base64File();
        file.picsize = file.currentsize = String.valueOf(picture.length);
        file.pictype = "jpg";
        file.piccount = file.currentpackagenum = "1";
        file.pictempid = String.valueOf(System.nanoTime());
        file.file = Base64.encodeToString(picture, Base64.NO_WRAP);
        UploadPicResponseInfo uploaded = server.uploadPhoto(json, 1, file, false);
        assertEquals("0", uploaded.getCode());
        assertEquals("上传成功", uploaded.getDescription());
        assertArrayEquals(picture, Account.files.get(account.icon));

        byte[] voice = "#!AMR\n take".getBytes("UTF-8");
        assertTrue(server.uploadVoiceRecordToServer(session.getSessionId(), "v.amr",
                Base64.encodeToString(voice, Base64.NO_WRAP), "5", "", "", "", "1"));
        assertEquals(1, account.hasAudio);
        assertArrayEquals(voice, Account.files.get(account.voice));
        assertFalse("no take, no upload", server.uploadVoiceRecordToServer(session.getSessionId(), "v.amr",
                "", "5", "", "", "", "1"));
    }

    @Test
    public void oneSettingNamesTheHostAndFailedRequestsThrowWSError() throws Exception {
        assertEquals(TestServer.url(), RenmeVoApiImpl.URL_HOST);
        assertEquals(TestServer.url(), RenmeVoApiImpl.API);
        assertTrue(UmsConstants.api().startsWith(TestServer.url() + "/netsend/"));

        RenmeVoApi server = new RenmeVoApiImpl();
        SessionInfo dead = signIn();
        dead.setSessionId("0dead");
        try {
            server.getPassword();
            fail("dead session");
        } catch (WSError expected) {
        }
        try {
            server.getSplshPageInfo(dead);
            fail("dead session");
        } catch (WSError expected) {
        }
        RenmeVoApiImpl.API = deadHost();
        try {
            server.login(dead.getUserName(), dead.getPassword());
            fail("nobody answers");
        } catch (WSError expected) {
        } finally {
            RenmeVoApiImpl.API = RenmeVoApiImpl.URL_HOST;
        }
    }
}
