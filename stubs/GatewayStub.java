/*
 * Stand-in for the Renvivex open API gateway, which can't be had here: not the real server. It knows
 * one app, checks what the SDK signs and echoes the call back. Run after the build:
 *   java -cp target/classes stubs/GatewayStub.java PORT APP_ID APP_SECRET
 */
package stubs;

import com.renvivex.open.sdk.fastjson.JSON;
import com.renvivex.open.sdk.fastjson.JSONObject;
import com.renvivex.open.sdk.util.SignUtils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GatewayStub {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("gateway stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Binds to 127.0.0.1 on the port (0 for a free one) and serves until stopped. */
    public static HttpServer start(int port, String appId, String appSecret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, appId, appSecret);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String appId, String appSecret) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        exchange.getResponseHeaders().set("x-sw-req-id", UUID.randomUUID().toString());
        if (!appId.equals(headers.getFirst("x-sw-app-id"))) {
            fail(exchange, 403, "unknown app id");
            return;
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        Map<String, String> signed = new HashMap<>(query);
        for (String name : headers.keySet()) {
            String lower = name.toLowerCase();
            if (lower.startsWith("x-sw-") && !lower.equals("x-sw-sign")) {
                signed.put(lower, headers.getFirst(name));
            }
        }
        for (String name : String.valueOf(headers.getFirst("x-sw-sign-headers")).split(",")) {
            if (!name.isEmpty() && headers.containsKey(name)) {
                signed.put(name, headers.getFirst(name));
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (!path.equals(headers.getFirst("x-sw-req-path"))) {
            fail(exchange, 401, "x-sw-req-path does not match the path");
            return;
        }
        String sign = SignUtils.signRequest(signed, appSecret, headers.getFirst("x-sw-sign-type"));
        if (!sign.equals(headers.getFirst("x-sw-sign"))) {
            fail(exchange, 401, "signature does not match");
            return;
        }
        byte[] body = read(exchange.getRequestBody());
        String md5 = headers.getFirst("x-sw-content-md5");
        if ((body.length != 0 || md5 != null) && !SignUtils.getContentMD5(body).equals(md5)) {
            fail(exchange, 400, "x-sw-content-md5 does not match the body");
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("param", body.length == 0 ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            answer.put("method", exchange.getRequestMethod());
            answer.put("path", path);
            answer.put("query", query);
            answer.put("permission", headers.getFirst("x-sw-data-permission"));
        } catch (RuntimeException e) {
            answer.put("exception", e.getClass().getSimpleName());
            answer.put("message", "body is not JSON: " + e.getMessage());
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void fail(HttpExchange exchange, int status, String message) throws IOException {
        exchange.getResponseHeaders().set("x-sw-message", message);
        exchange.sendResponseHeaders(status, -1);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
