// Stands in for the quiz content server (http://quiz-data.example/json/...): a small static HTTP
// server on 127.0.0.1 that serves the JSON files kept in stubs/json. The app's URLs stay as they
// are; the JVM reaches this server as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=<port>), so requests arrive with the absolute URI and are routed by its path.
package quizdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {

    private static final String PREFIX = "/json/";

    /**
     * Starts the server on 127.0.0.1:port. GET /json/<file> answers with the file from the folder
     * named by the system property quizdata.dir (default stubs/json in the working directory);
     * anything else is 404. Stop it with the returned server's stop(int).
     */
    public static HttpServer start(int port) throws IOException {
        final Path dir = Paths.get(System.getProperty("quizdata.dir", "stubs/json"));
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                serve(exchange, dir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path dir) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Path file = null;
        if (path != null && path.startsWith(PREFIX)) {
            String name = path.substring(PREFIX.length());
            if (!name.isEmpty() && !name.contains("/") && !name.equals("..")) {
                file = dir.resolve(name);
            }
        }
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on the port given as the first argument. */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Content server on 127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join();
    }
}
