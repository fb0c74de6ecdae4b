// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shop's server on 127.0.0.1: ".ashx" actions (path + "action" parameter), plain pages for
 * ".aspx" / ".html" paths, and one placeholder PNG for every picture path.
 */
public final class ShopServer {
    private final HttpServer http;
    private final SlashFront front;
    private final ExecutorService threads;
    private final Router router = new Router();
    private final Store store;
    private final byte[] placeholder;

    private ShopServer(int port) throws IOException {
        Router.registerAreas(router);
        store = new Store(router.seeds);
        try (InputStream in = ShopServer.class.getClassLoader().getResourceAsStream("standin/placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        http.start();
        front = new SlashFront(port, http.getAddress().getPort(), threads);
    }

    /** Starts a server on the port (0 = a free port). */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public int port() {
        return front.port();
    }

    /** "http://127.0.0.1:port", without a closing "/". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** Loads the seed data again, dropping every change. */
    public void reset() {
        store.reset();
    }

    public void stop() {
        front.stop();
        http.stop(0);
        threads.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Request req = null;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            // Split by hand: java.net.URI reads the "//Mall" of "//Mall/Ad.ashx" as a host.
            String uri = ex.getRequestURI().toString();
            int q = uri.indexOf('?');
            req = new Request(ex.getRequestMethod(), Router.normalize(q < 0 ? uri : uri.substring(0, q)),
                    q < 0 ? null : uri.substring(q + 1), ex.getRequestHeaders().getFirst("Content-Type"), body);
            reply = dispatch(req);
        } catch (Throwable t) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            reply = Reply.text(500, "text/plain; charset=utf-8", trace.toString());
        }
        if (reply.status != 200) {
            System.err.println("stand-in: " + reply.status + " for " + ex.getRequestMethod() + " "
                    + ex.getRequestURI() + (reply.status == 500 ? "\n" + new String(reply.body, "UTF-8") : ""));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    private Reply dispatch(Request req) throws Exception {
        String actionName = req.param("action");
        Action action = router.action(req.path(), actionName);
        if (action != null) {
            synchronized (store) {
                for (Request.Part p : req.parts) {
                    req.uploads.add(store.saveUpload(p.field, p.fileName, p.contentType, p.data,
                            req.path() + "?action=" + actionName));
                }
                return action.handle(req, store);
            }
        }
        String lower = req.path().toLowerCase();
        if (lower.matches(".*\\.(jpg|jpeg|png|gif)")) {
            return Reply.bytes("image/png", placeholder);
        }
        if (lower.matches(".*\\.(aspx|html|htm)")) {
            Action page = router.page(req.path());
            if (page != null) {
                synchronized (store) {
                    return page.handle(req, store);
                }
            }
            return Reply.html(plainPage(req));
        }
        return Reply.notFound("stand-in: no action \"" + actionName + "\" on " + req.path());
    }

    /** A small page that says which page was asked for. */
    static String plainPage(Request req) {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1);
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(name)
                + "</title></head>\n<body><h1>" + escape(name) + "</h1><p>" + escape(req.path())
                + "</p><p>" + escape(req.params().toString()) + "</p></body></html>\n";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Runs the server until the process is killed; the port comes from args[0] or -Dstandin.port. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "0"));
        ShopServer server = start(port);
        System.out.println(server.url());
        System.out.flush();
        Thread.currentThread().join();
    }
}
