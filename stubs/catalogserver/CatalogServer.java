// Stand-in for the promoted-apps catalog server (a server that can't be had): serves the files of one folder on localhost.
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class CatalogServer {
    private CatalogServer() {
    }

    /** Starts serving GET /NAME from folder on 127.0.0.1; port 0 picks a free port. */
    public static HttpServer start(File folder, int port) throws IOException {
        Path root = folder.toPath().toRealPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                serve(root, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        Path file;
        try {
            file = root.resolve(exchange.getRequestURI().getPath().substring(1)).toRealPath();
        } catch (IOException | RuntimeException e) {
            file = null;
        }
        if (file == null || !file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".php") || n.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/catalog");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(folder, port);
        InetSocketAddress address = server.getAddress();
        System.out.println("Serving " + folder.getAbsolutePath() + " at http://"
                + address.getAddress().getHostAddress() + ":" + address.getPort() + "/");
    }
}
