/*
 * Stand-in for the app's backend servers (config, goods, pay, ad and file hosts): a small HTTP server on
 * this machine's loopback that answers each request from the data it is given. Every backend request of
 * the app is pointed at it through the "backend.url" setting (see NetworkManager).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final String SETTING = "backend.url";
    private static final String CONFIG = "/api/config/get";

    private final HttpServer server;
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final String previousSetting = System.getProperty(SETTING);

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
            if (!bodies.containsKey(path) && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] answer = bodies.get(path);
            int code = answer == null ? 404 : codes.getOrDefault(path, 200);
            if (answer == null) {
                answer = ("no data for " + path).getBytes(StandardCharsets.UTF_8);
            }
            if (path.equals(CONFIG)) {
                answer = namedKeysOnly(answer, exchange.getRequestURI().getQuery());
            }
            exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** Starts the server on a free loopback port and points the app's backend setting at it. */
    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            System.setProperty(SETTING, backend.url());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers every request on {@code path} (query left aside) with {@code body}. */
    public BackendServer respond(String path, String body) {
        return respond(path, 200, body);
    }

    public BackendServer respond(String path, int code, String body) {
        return respond(path, code, body.getBytes(StandardCharsets.UTF_8));
    }

    public BackendServer respond(String path, int code, byte[] body) {
        codes.put(path, code);
        bodies.put(path, body);
        return this;
    }

    /** Serves every file below {@code dir} at its relative path: dir/api/ad/switch answers /api/ad/switch. */
    public BackendServer serveDir(File dir) throws IOException {
        String root = dir.getAbsolutePath();
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) paths.filter(Files::isRegularFile)::iterator) {
                String rel = file.toAbsolutePath().toString().substring(root.length()).replace(File.separatorChar, '/');
                respond(rel, 200, Files.readAllBytes(file));
            }
        }
        return this;
    }

    /** Each request received, as "METHOD /path?query body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        if (previousSetting == null) {
            System.clearProperty(SETTING);
        } else {
            System.setProperty(SETTING, previousSetting);
        }
    }

    /** The config answer cut down to the keys that the query's "keys" names; one that is no JSON object stays. */
    private static byte[] namedKeysOnly(byte[] answer, String query) {
        JsonObject all;
        try {
            all = JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer;
        }
        JsonObject named = new JsonObject();
        for (String param : String.valueOf(query).split("&")) {
            if (param.startsWith("keys=")) {
                for (String key : param.substring("keys=".length()).split(",")) {
                    if (all.has(key)) {
                        named.add(key, all.get(key));
                    }
                }
            }
        }
        return named.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
