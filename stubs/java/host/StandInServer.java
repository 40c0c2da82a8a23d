/*
 * Stand-in for the outside servers the app talks to, not part of the app: the ad server and the
 * crash-report servers. It serves the files of a folder (stubs/www: the ad XML and its banner) to
 * GET and keeps the body of each POST (the crash reports), in memory and as files under target/.
 * stubs/hosts points the app's host names at this machine.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

    private final HttpServer server;
    private final Path root;
    private final Path posts = Paths.get("target", "stand-in-posts");
    private final List<String> received = new CopyOnWriteArrayList<String>();

    private StandInServer(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    public static StandInServer start(int port, Path root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer stand = new StandInServer(http, root.toAbsolutePath().normalize());
        http.createContext("/", stand::handle);
        http.start();
        return stand;
    }

    /** The bodies of the POSTs received so far, oldest first. */
    public List<String> posts() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.add(exchange.getRequestURI() + "\n" + new String(body, StandardCharsets.UTF_8));
            Files.createDirectories(posts);
            Files.write(posts.resolve("post-" + received.size() + ".txt"), body);
            reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = root.resolve(path.substring(1)).normalize();
        if (!Files.isRegularFile(file)) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        reply(exchange, 200, Files.readAllBytes(file));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
