// Stand-in for the wiki sites that the parsers and Repository fetch (they can't be reached here): an HTTP server on
// 127.0.0.1 that answers for any host, serving the file <root>/<host>/<path> and 404 for what it doesn't hold. The app
// reaches it through the JVM proxy settings http.proxyHost / http.proxyPort, so the URLs in the code stay as written.
package wiki;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

public class WikiServer implements AutoCloseable {

    private final Path root;
    private final HttpServer server;

    /** Starts serving root on a free port of 127.0.0.1 and points the JVM's HTTP proxy settings at it. */
    public WikiServer(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Writes the page that url will answer with. */
    public void put(String url, String content) throws IOException {
        Path file = fileOf(URI.create(url).getHost(), URI.create(url).getRawPath());
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes("UTF-8"));
    }

    private Path fileOf(String host, String path) {
        return root.resolve(host).resolve(path.replaceAll("^/+", "")).normalize();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        Path file = fileOf(host, uri.getRawPath());
        if (!file.startsWith(root.resolve(host)) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
