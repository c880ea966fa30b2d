/*
 * Stand-in for the loader's update server, which can't be had here. GET /check?version=V&time=T
 * answers apkUpdate when LATEST_VERSION is above V, rpkUpdate when RPK_FILE was modified after T;
 * GET /rpk serves RPK_FILE. Start: java stubs/updateserver/UpdateServer.java LATEST_VERSION RPK_FILE
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    /** Serves on the port that the app's Config names. */
    public static HttpServer start(final int latestVersion, final File rpk) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18415), 0);
        server.createContext("/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                final String[] query = exchange.getRequestURI().getQuery().split("[=&]"); // version, V, time, T
                final boolean apk = latestVersion > Integer.parseInt(query[1]);
                final String apkUrl = apk ? "http://localhost:18415/loader-" + latestVersion + ".apk" : "";
                final boolean rpkUpdate = rpk.lastModified() > Long.parseLong(query[3]);
                send(exchange, ("{\"apkUpdate\":" + apk + ",\"apkUrl\":\"" + apkUrl + "\",\"rpkUpdate\":" + rpkUpdate + "}").getBytes());
            }
        });
        server.createContext("/rpk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, rpk.isFile() ? Files.readAllBytes(rpk.toPath()) : null);
            }
        });
        server.start();
        return server;
    }

    /** Sends the body with 200, or 404 for none. */
    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
