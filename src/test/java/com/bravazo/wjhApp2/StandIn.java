// Stand-in for the shop's server, used by tests and the start command: starts it in the test JVM.
package com.bravazo.wjhApp2;

import com.bravazo.standin.ShopServer;
import com.bravazo.standin.Store;

import java.io.IOException;
import java.io.UncheckedIOException;

/** One stand-in server per test JVM, on a free port; "wjh.host" points the app at it. */
public final class StandIn {
    private static ShopServer server;

    private StandIn() {
    }

    /** Starts the server once and sets wjh.host to http://127.0.0.1:port; later calls do nothing. */
    public static synchronized void start() {
        if (server == null) {
            try {
                server = ShopServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("wjh.host", server.url());
        }
    }

    /** Reloads the seed data (starting the server first if needed). */
    public static synchronized void reset() {
        start();
        server.reset();
    }

    /** The server's data, e.g. to see that an upload arrived (hold its lock while reading). */
    public static synchronized Store store() {
        start();
        return server.store();
    }
}
