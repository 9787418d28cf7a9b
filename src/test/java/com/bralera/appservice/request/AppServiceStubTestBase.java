/*
 * Shared JUnit fixture for test classes that need the stub service. Before the first test of a
 * subclass it starts the stub on a free loopback port with the test data file, and after the last
 * test it stops it. newRequest builds an AppServiceRequest for app demo-app, pointed at that port
 * and using the given key.
 */
package com.bralera.appservice.request;

import com.bralera.appservice.config.AppServiceConfig;
import com.bralera.appservice.stub.AppServiceStub;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the app service stand-in on a free port for the tests of a class.
 */
public abstract class AppServiceStubTestBase {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the data file path is resolved against the
        // working directory.
        server = AppServiceStub.start(0, "stubs/app-service/data.json");
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    protected static AppServiceRequest newRequest(final String appKey) {
        AppServiceConfig config = new AppServiceConfig();
        // The port is read back from the running server because, with port 0, it is known only
        // after start.
        config.setServerPath("http://127.0.0.1:" + server.getAddress().getPort());
        config.setAppId("demo-app");
        config.setAppKey(appKey);
        return new AppServiceRequest(config);
    }
}
