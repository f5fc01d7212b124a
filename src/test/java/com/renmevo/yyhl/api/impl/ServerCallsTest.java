/*
 * Checks RenmeVoApiImpl against the stub server. Each call's effect is read back from the Account
 * records the server keeps. Both the host and API fields, and the analytics upload address, must
 * all point at the test server. A request with a rejected session, or one to a host that does not
 * answer, must throw WSError.
 */
package com.renmevo.yyhl.api.impl;

import static org.junit.Assert.*;

import com.renmevo.stubserver.Account;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.TestServer;
import com.renmevo.yyhl.TestSupport;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.xml.response.GetPasswordResponseInfo;
import com.wbtech.ums.common.UmsConstants;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server calls and the rules under every RenmeVoApiImpl call: the one server setting, WSError on failure. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends TestSupport {
    /**
     * Registers a new account through the API and saves it as the current session, which the calls
     * that follow run under.
     */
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

        // installStatistics must mark the account activated, and leftUserComfirmSta must store the
        // status passed in.
        server.installStatistics();
        assertTrue(account.activated);
        server.leftUserComfirmSta(2);
        assertEquals(2, account.leftStatus);
        String packet = "<crash>" + account.uid + " NullPointerException</crash>";
        assertTrue(server.sendCrashReports(packet).contains("<code>0</code>"));
        assertTrue(Account.crashReports.contains(packet));
        String pay = server.getPayecoMerchantId("30.00", "p1");
        // The response must carry the merchant id and the amount that was asked for.
        assertTrue(pay, pay.contains("<merchantId>502050000001</merchantId>") && pay.contains("<money>30.00</money>"));
        GetPasswordResponseInfo password = server.getPassword();
        // The password field is read by reflection and compared with the one the stub server
        // stored for the account.
        Field field = GetPasswordResponseInfo.class.getDeclaredField("password");
        field.setAccessible(true);
        assertEquals(account.password, field.get(password));
    }

    @Test
    public void oneSettingNamesTheHostAndFailedRequestsThrowWSError() throws Exception {
        assertEquals(TestServer.url(), RenmeVoApiImpl.URL_HOST);
        assertEquals(TestServer.url(), RenmeVoApiImpl.API);
        assertTrue(UmsConstants.api().startsWith(TestServer.url() + "/netsend/"));

        RenmeVoApi server = new RenmeVoApiImpl();
        SessionInfo dead = signIn();
        // The session id is replaced with one the server does not know. Both calls below must
        // throw WSError.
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
        // API is pointed at a host that does not answer, so login must throw WSError. The finally
        // block restores API to URL_HOST for the tests that run after this one.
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
