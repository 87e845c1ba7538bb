/*
 * Backend stand-in: a small HTTP server on 127.0.0.1 (the JDK's HttpServer) that keeps its state
 * in memory and answers the paths the app calls, computing each body from the request and that
 * state. It replaces the real banking/wallet servers, which can't be had here. Each area of the
 * app registers its own paths in its own file beside this one (see AREAS below).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubBackend {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Registers an area's paths and resets its state. */
    interface Area {
        void register(StubBackend backend);
    }

    /**
     * One file per area of the app; each adds its paths and keeps its own state. Every area finds
     * the signed-in customer by EkycArea.signedIn, and each new customer takes an id from
     * OnboardingArea.newCustomerId, so a customer has one id whichever area's table holds them.
     */
    private static final Area[] AREAS = {
            StartArea::register, OnboardingArea::register, V2BankEkycArea::register, HomeArea::register,
            PaymentsArea::register, FavouritesArea::register, BankArea::register, EkycArea::register,
            MarketGiftsArea::register, SmeBillsArea::register, DepositsLoansArea::register,
            BookingHealthArea::register, ExpenseBeaconVoiceArea::register, SharedArea::register,
    };

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        /** The body as sent, and as UTF-8 text. */
        public final byte[] bytes;
        public final String body;
        /** The path segments matched by '*' in the route, in order. */
        public final List<String> wildcards = new ArrayList<>();

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body) {
            this(method, path, query, headers, body.getBytes(StandardCharsets.UTF_8));
        }

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The body as a JSON object (an empty one when there is no body). */
        public JsonObject json() {
            if (body == null || body.trim().isEmpty()) {
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A form-encoded body (application/x-www-form-urlencoded) as a map. */
        public Map<String, String> form() {
            return parseQuery(body);
        }
    }

    public static final class Reply {
        public final int status;
        public final String body;
        /** The body as sent. */
        final byte[] bytes;
        /** Extra response headers (e.g. an object store's ETag). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, byte[] bytes) {
            this.status = status;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Reply ok(JsonElement body) {
            return new Reply(200, body.toString());
        }

        public static Reply status(int status, JsonElement body) {
            return new Reply(status, body.toString());
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = trim(pattern).split("/");
            this.handler = handler;
        }

        boolean matches(String method, String path, List<String> wildcards) {
            if (this.method != null && !this.method.equalsIgnoreCase(method)) {
                return false;
            }
            String[] p = trim(path).split("/");
            boolean tail = parts.length > 0 && parts[parts.length - 1].equals("**");
            if (tail ? p.length < parts.length - 1 : p.length != parts.length) {
                return false;
            }
            List<String> found = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("**")) {
                    break;
                }
                if (parts[i].equals("*")) {
                    found.add(p[i]);
                } else if (!parts[i].equals(p[i])) {
                    return false;
                }
            }
            wildcards.addAll(found);
            return true;
        }

        int literalParts() {
            int n = 0;
            for (String part : parts) {
                n += part.equals("*") || part.equals("**") ? 0 : 1;
            }
            return n;
        }

        private static String trim(String s) {
            return s.replaceAll("^/+|/+$", "");
        }
    }

    private static StubBackend running;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    /**
     * Every request served, newest last (method and path), so a test can see what the app called.
     * Server threads add to it while a test reads it, so reads need no lock and never break.
     */
    public final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StubBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        reset();
        server.start();
    }

    /** Starts the server once (on a free loopback port) and returns it. */
    public static synchronized StubBackend start() {
        if (running == null) {
            try {
                running = new StubBackend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Drops every area's state and routes and registers them afresh. */
    public synchronized void reset() {
        routes.clear();
        served.clear();
        SharedArea.base = baseUrl(); // the areas hand out full addresses of what they serve
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Adds a route. method null answers any method; in the pattern '*' matches one path segment
     * and a trailing '**' any rest. Later routes win over earlier ones.
     */
    public synchronized void route(String method, String pattern, Handler handler) {
        routes.add(0, new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(), body);
            Handler handler = null;
            synchronized (this) {
                served.add(request.method + " " + path);
                // The most literal pattern wins ("/v3/customer/associate" over "/v3/customer/*"), then the latest.
                int best = -1;
                for (Route route : routes) {
                    List<String> found = new ArrayList<>();
                    int literal = route.literalParts();
                    if (literal > best && route.matches(request.method, path, found)) {
                        handler = route.handler;
                        best = literal;
                        request.wildcards.clear();
                        request.wildcards.addAll(found);
                    }
                }
            }
            if (handler == null) {
                JsonObject error = new JsonObject();
                error.addProperty("message", "No such path: " + path);
                reply = Reply.status(404, error);
            } else {
                reply = handler.handle(request);
            }
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", String.valueOf(e));
            reply = Reply.status(500, error);
        }
        byte[] bytes = reply.bytes;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
