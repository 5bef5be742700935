/*
 * A JUnit rule: before starts a BackendServer on the stubs/server/data directory and after stops
 * it, so every test gets a new server in the server field.
 */
package com.miui.miservice;

import org.junit.rules.ExternalResource;

import stubs.server.BackendServer;

import java.nio.file.Paths;

/**
 * Runs the back-end stand-in on a free port for each test, with the app's ApiClient pointed at it.
 */
public class BackendRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 leaves the choice of port to the system.
        server = new BackendServer(Paths.get("stubs/server/data")).start(0);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
