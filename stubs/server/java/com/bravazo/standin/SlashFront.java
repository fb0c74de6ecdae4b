// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * The server's port as the app sees it, in front of the JDK's HTTP server. The app writes some
 * paths as base + "/Task.ashx", i.e. "//Task.ashx", which the JDK's server reads as a host name
 * without a path and answers "404 No context found". The front hands each connection on with the
 * request line's leading "//" made "/", one request per connection: it adds "Connection: close"
 * to the request and to the answer.
 */
final class SlashFront {
    private final ServerSocket socket;
    private final int backend;
    private final ExecutorService threads;

    SlashFront(int port, int backend, ExecutorService threads) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.backend = backend;
        this.threads = threads;
        Thread accept = new Thread(this::accept, "standin-front");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                threads.execute(() -> pass(client));
            } catch (IOException e) {
                return; // stopped
            }
        }
    }

    private void pass(Socket client) {
        try (Socket server = new Socket(InetAddress.getByName("127.0.0.1"), backend); Socket c = client) {
            InputStream fromClient = c.getInputStream();
            OutputStream toServer = server.getOutputStream();
            String request = readLine(fromClient);
            if (request == null) {
                return;
            }
            // "GET //Task.ashx?action=x HTTP/1.1" -> "GET /Task.ashx?action=x HTTP/1.1"
            toServer.write(bytes(request.replaceFirst(" /{2,}", " /") + "\r\nConnection: close\r\n"));
            threads.execute(() -> copy(fromClient, toServer));
            InputStream fromServer = server.getInputStream();
            OutputStream toClient = c.getOutputStream();
            String status = readLine(fromServer);
            if (status == null) {
                return;
            }
            toClient.write(bytes(status + "\r\nConnection: close\r\n"));
            copy(fromServer, toClient);
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the connection closed
        }
    }

    /** One line without its CRLF, read byte by byte so that nothing after it is consumed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            if (b == '\n') {
                byte[] raw = line.toByteArray();
                int length = raw.length > 0 && raw[raw.length - 1] == '\r' ? raw.length - 1 : raw.length;
                return new String(raw, 0, length, StandardCharsets.ISO_8859_1);
            }
            line.write(b);
        }
        return null;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
