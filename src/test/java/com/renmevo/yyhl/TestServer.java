package com.renmevo.yyhl;

import com.renmevo.stubserver.StubServer;

/**
 * Starts the stand-in server from stubs/ once per test JVM and points the app at it (the yyhl.server
 * setting), before any app code reads RenmeVoApiImpl.URL_HOST.
 */
public final class TestServer {
    private TestServer() {
    }

    public static synchronized String url() {
        String url = System.getProperty("yyhl.server");
        if (url == null) {
            try {
                url = "http://127.0.0.1:" + StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("yyhl.server", url);
        }
        return url;
    }
}
