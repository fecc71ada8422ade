// Stand-in for the servers the app talks to, which can't be had here and are not rebuilt: the
// audit (h5.portal.example), the SDK's sign-in and billing server (h5.gamesdk.example /api/v1/...),
// the game's login server (login.studio.example /login-server/...) and plain file serving for
// downloads and game resources. One HTTP server on 127.0.0.1; the app's https addresses on
// *.example hosts are pointed at it by a URL handler, so the code's addresses stay as written.
// Answers take their values from the request and from what the start or a test set here.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServers {
    // What the start or a test sets
    public static int auditStatus = 0;
    public static String gameUrl = "";
    public static int initStatus = 1;
    public static final Map<String, Object> initData = new ConcurrentHashMap<>();
    /** Known SDK sessions: session -> {user_id, nickname} */
    public static final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    /** The game's login server refuses logins and orders */
    public static boolean refuseGameServer = false;
    /** Files served by path, for downloads and game resources */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** What was received and answered, one "path params -> answer" line each */
    public static final List<String> exchanges = Collections.synchronizedList(new ArrayList<>());

    private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static int orderCount = 0;
    private static HttpServer server;

    /** Starts the server once for this class loader, and points the *.example hosts at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServers::handle);
            server.start();
        }
        System.setProperty("standin.port", String.valueOf(server.getAddress().getPort()));
        if (System.getProperty("standin.installed") == null) {
            System.setProperty("standin.installed", "true");
            final URL https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (u.getHost().endsWith(".example")) {
                        // A request the app makes over https to a *.example host goes out here as
                        // plain http to the loopback server, so no TLS handshake or certificate
                        // check takes place, unlike a real https connection.
                        return new URL("http", "127.0.0.1", Integer.getInteger("standin.port"), u.getFile()).openConnection();
                    }
                    return new URL(https, u.toExternalForm()).openConnection();
                }
            });
        }
    }

    public static synchronized void reset() {
        auditStatus = 0;
        gameUrl = "";
        initStatus = 1;
        initData.clear();
        sessions.clear();
        refuseGameServer = false;
        files.clear();
        exchanges.clear();
        paidOrders.clear();
        orders.clear();
        orderCount = 0;
    }

    /** A test's own call: the SDK order is paid. */
    public static void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** The params of the requests received at a path, oldest first. */
    public static List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (exchanges) {
            for (String line : exchanges) {
                if (line.startsWith(path + " ")) {
                    list.add(lineParams(line));
                }
            }
        }
        return list;
    }

    private static Map<String, String> lineParams(String line) {
        try {
            return toMap(new JSONObject(line.substring(line.indexOf(' ') + 1, line.indexOf(" -> "))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        Map<String, String> params = new HashMap<>();
        try {
            params = params(exchange);
            if ("GET".equals(exchange.getRequestMethod())) {
                body = files.get(path);
                code = body == null ? 404 : 200;
                body = body == null ? new byte[0] : body;
                exchanges.add(path + " {} -> " + code);
            } else {
                String answer = answer(path, params).toString();
                body = answer.getBytes(StandardCharsets.UTF_8);
                exchanges.add(path + " " + new JSONObject(params) + " -> " + answer);
            }
        } catch (JSONException e) {
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String path, Map<String, String> p) throws JSONException {
        JSONObject data = new JSONObject();
        if (refuseGameServer && path.startsWith("/login-server/")) {
            return new JSONObject().put("code", 1).put("msg", "refused");
        }
        switch (path) {
            case "/api/game/audit":
                return new JSONObject().put("status", auditStatus).put("url", gameUrl);
            case "/api/v1/game/init":
                return new JSONObject().put("status", initStatus).put("data", new JSONObject(initData));
            case "/api/v1/user/info":
                String[] user = p.get("session") == null ? null : sessions.get(p.get("session"));
                if (user == null) {
                    return new JSONObject().put("status", 0).put("data", data).put("msg", "session invalid");
                }
                data.put("user_id", user[0]).put("nickname", user[1]);
                return new JSONObject().put("status", 1).put("data", data);
            case "/login-server/login":
                return new JSONObject().put("code", 0).put("uid", p.get("uid"))
                        .put("token", "token-" + p.get("session"))
                        .put("loginTime", System.currentTimeMillis() / 1000).put("needDot", 0);
            case "/login-server/order":
                return new JSONObject().put("code", 0).put("orderID", nextOrder());
            case "/api/v1/pay/order/create":
                int orderId = nextOrder();
                orders.put(String.valueOf(orderId), p);
                return new JSONObject().put("status", 1).put("data", data.put("order_id", orderId));
            case "/api/v1/pay/order/paystatus":
                Map<String, String> order = orders.get(p.get("order_id"));
                if (order == null) {
                    return new JSONObject().put("status", 0).put("data", data).put("msg", "no such order");
                }
                data.put("order_id", p.get("order_id")).put("pay_status", paidOrders.contains(p.get("order_id")) ? "1" : "0")
                        .put("product_id", order.get("product_id")).put("product_name", order.get("product_name"))
                        .put("pay_amount", order.get("amount"))
                        .put("pay_channel", "standin").put("currency", "CNY");
                return new JSONObject().put("status", 1).put("data", data);
            default: // device and role reports
                return new JSONObject().put("status", 1).put("data", data);
        }
    }

    private static synchronized int nextOrder() {
        return ++orderCount;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        String body = out.toString(StandardCharsets.UTF_8);
        if (body.startsWith("{")) {
            return toMap(new JSONObject(body));
        }
        Map<String, String> map = new HashMap<>();
        if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        return map;
    }

    private static Map<String, String> toMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
