/*
 * Stand-in for the app's web backend (the REST API behind MarsApplication.BaseURL and
 * SellerBaseURL). A small JDK HTTP server on 127.0.0.1 that answers the app's form and multipart
 * POSTs on /index.php?route=rest_api/... (buyer base) and /seller/index.php?route=rest_api/...
 * (seller base), keeps its data in memory (a Store seeded from stubs/backend/data/*.json), stores
 * uploaded files and serves them back under /files/. Each *Api class registers the paths of one
 * part of the app.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** A path handler: reads the request, works on the store, returns the JSON reply. */
    public interface Handler {
        JsonObject handle(Request request) throws Exception;
    }

    public final Store store;
    public final File filesDir;
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        filesDir = Files.createTempDirectory("backend-files").toFile();
        store = new Store(new File("stubs/backend/data"), url());
        new AccountApi().register(this);
        new ShopApi().register(this);
        new CartApi().register(this);
        new BookingApi().register(this);
        new SocialApi().register(this);
        new SellerApi().register(this);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a backend on the port (0: a free one). */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String buyerBase() {
        return url() + "/index.php?route=rest_api";
    }

    public String sellerBase() {
        return url() + "/seller/index.php?route=rest_api";
    }

    /** Requests being answered right now. */
    public int inFlight() {
        return inFlight.get();
    }

    /** Registers a path of the buyer base, e.g. "/user/login". */
    public void buyer(String path, Handler handler) {
        routes.put("/index.php" + path, handler);
    }

    /** Registers a path of the seller base, e.g. "/seller/login". */
    public void seller(String path, Handler handler) {
        routes.put("/seller/index.php" + path, handler);
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public String saveFile(String name, byte[] data) throws IOException {
        String safe = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(filesDir, safe).toPath(), data);
        return url() + "/files/" + safe;
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            String route = "";
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("route=")) {
                        route = URLDecoder.decode(pair.substring(6), "UTF-8");
                    }
                }
            }
            Handler handler = routes.get(path + route.replaceFirst("^rest_api", ""));
            if (handler == null) {
                send(exchange, 200, Api.fail("Unknown path " + path + "?route=" + route).toString());
                return;
            }
            JsonObject reply;
            try {
                reply = handler.handle(Request.read(exchange, this));
            } catch (Exception e) {
                e.printStackTrace();
                reply = Api.fail("Server error: " + e);
            }
            send(exchange, 200, reply.toString());
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(filesDir, name);
        if (!file.isFile()) {
            file = new File(store.dataDir, "files/" + name);
        }
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String type = Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Runs a backend until killed: java backend.Backend [port]. */
    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0));
        System.out.println("backend at " + backend.url());
    }
}
