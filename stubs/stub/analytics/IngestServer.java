// Stand-in for the analytics ingest server that RequestManager calls (ServerConfig.serverHost): an
// in-process HTTP server on 127.0.0.1 (the JDK's HttpServer) for one access key and its secret.
//   POST /v1/auth  JSON {access_key, timestamp, signature}: the signature must be the hex
//                  HMAC-SHA256 of access_key + timestamp keyed with the secret; answers a new token.
//   GET  /v1/init  with a token it issued: the server time in milliseconds and a new session id.
//   POST /v1/sync  with a token, form {data, session_id}: decrypts data with the native key
//                  stand-in (xzSo), keeps the batch and its events, answers code 0; a batch it
//                  cannot read gets code 1, an unknown token code 401.
// Tests and the example host read what arrived from batches and events.
package stub.analytics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ilongyuan.so.xzSo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class IngestServer {
    /** Seconds a token is good for; refresh_after is set at half of it. */
    public static final int TOKEN_SECONDS = 7200;
    /** Each decrypted batch, oldest first. */
    public static final List<JSONObject> batches = Collections.synchronizedList(new ArrayList<>());
    /** Each event of those batches, oldest first. */
    public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    private static HttpServer server;
    private static String accessKey, secretKey;

    private IngestServer() {}

    /** Starts on a free port (stopping a running one) and returns the base URL. */
    public static synchronized String start(String accessKey, String secretKey) {
        stop();
        IngestServer.accessKey = accessKey;
        IngestServer.secretKey = secretKey;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/v1/auth", ex -> answer(ex, auth(JSON.parseObject(body(ex)))));
        server.createContext("/v1/init", ex -> answer(ex, authorized(ex) ? init() : code(401)));
        server.createContext("/v1/sync", ex -> answer(ex, authorized(ex) ? sync(form(body(ex))) : code(401)));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server and forgets its tokens and what arrived. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        tokens.clear();
        batches.clear();
        events.clear();
    }

    private static JSONObject auth(JSONObject request) {
        String key = request.getString("access_key"), timestamp = request.getString("timestamp");
        if (key == null || timestamp == null || !key.equals(accessKey)
                || !hmac(key + timestamp, secretKey).equals(request.getString("signature"))) {
            return code(1001).fluentPut("msg", "signature refused");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        long now = Long.parseLong(timestamp);
        JSONObject data = new JSONObject().fluentPut("access_token", token).fluentPut("access_expire", now + TOKEN_SECONDS)
                .fluentPut("refresh_after", now + TOKEN_SECONDS / 2).fluentPut("company", key).fluentPut("project", key);
        return code(0).fluentPut("data", data);
    }

    private static JSONObject init() {
        JSONObject data = new JSONObject().fluentPut("server_time", System.currentTimeMillis())
                .fluentPut("session_id", UUID.randomUUID().toString());
        return code(0).fluentPut("data", data);
    }

    private static JSONObject sync(Map<String, String> form) {
        JSONObject batch;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(xzSo.k().getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(xzSo.i().getBytes(StandardCharsets.UTF_8)));
            batch = JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(form.get("data"))), StandardCharsets.UTF_8));
            batch.put("session_id", form.get("session_id"));
            for (Object event : batch.getJSONArray("data")) events.add(JSON.parseObject((String) event));
        } catch (Exception e) {
            return code(1).fluentPut("msg", "unreadable batch: " + e);
        }
        batches.add(batch);
        return code(0);
    }

    private static boolean authorized(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        return token != null && tokens.contains(token);
    }

    private static String hmac(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static JSONObject code(int code) {
        return new JSONObject().fluentPut("code", code);
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
