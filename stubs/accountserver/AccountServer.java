// Stand-in for the operate SDK's account server (a sign-in service), on 127.0.0.1: it keeps one
// account its caller may change (as the web pages would) and answers the oauth-geturl request, the
// user-info fetch and the error reports, and serves plain pages for the URLs it hands out.
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AccountServer {
    public volatile String phone = "";
    public volatile int status;
    public volatile boolean completed;
    public volatile int vipLevel;
    public volatile String state = UUID.randomUUID().toString();
    /** The error reports received, as their form params. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/oauth-geturl", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = params(exchange);
                if (!state.equals(params.get("state"))) {
                    reply(exchange, 403, "application/json", "{\"message\":\"unknown state\"}");
                    return;
                }
                String page = url("/page?type=" + params.get("type"));
                reply(exchange, 200, "application/json",
                        new JSONObject(Map.of("url", page, "url_backup", page)).toString());
            }
        });
        server.createContext("/user-info", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> account = new HashMap<>();
                account.put("phone", phone);
                account.put("status", status);
                account.put("completed", completed);
                account.put("vip_level", vipLevel);
                account.put("state", state);
                reply(exchange, 200, "application/json", new JSONObject(account).toString());
            }
        });
        server.createContext("/error-report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reports.add(params(exchange));
                reply(exchange, 200, "application/json", "{}");
            }
        });
        server.createContext("/page", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, "text/html", "<html><body>" + params(exchange).get("type") + "</body></html>");
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{query, body.toString("UTF-8")}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
