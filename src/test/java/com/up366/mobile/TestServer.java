/*
 * Starts one StubServer per JVM on a free port (0) and stores its base URL in the property the
 * application reads; later calls return the same server, and synchronized prevents two servers
 * from being started.
 */
package com.up366.mobile;

import server.StubServer;

/**
 * Starts the server stand-in once for the test run, on a free loopback port, and points the app's
 * server setting at it (before the application of each test reads it).
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer start() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty(Up366Application.SERVER_PROPERTY, server.getBaseUrl());
        }
        return server;
    }

    private TestServer() {
    }
}
