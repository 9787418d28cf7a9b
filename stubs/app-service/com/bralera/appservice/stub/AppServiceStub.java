/*
 * Plain stand-in of the remote app service (application tokens and user sign-in), for the tests,
 * the example and anyone trying the library. It is not the real service: it keeps its apps and
 * users in a JSON data file and its tokens and sessions in memory, and listens on 127.0.0.1 only.
 */
package com.bralera.appservice.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.entity.ContentType;
import org.linuxprobe.luava.json.JacksonUtils;

public class AppServiceStub {
    private static final int EXPIRES_IN = 7200;

    private final Map<String, String> apps;
    private final List<Map<String, Object>> users;
    /**
     * access_token or skey → app id or uid it was given to, with its expiry
     */
    private final Map<String, Grant> tokens = new ConcurrentHashMap<String, Grant>();
    private final Map<String, Grant> sessions = new ConcurrentHashMap<String, Grant>();

    @SuppressWarnings("unchecked")
    public AppServiceStub(final String dataFile) throws IOException {
        Map<String, Object> data = JacksonUtils.conversion(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Map.class);
        this.apps = (Map<String, String>) data.get("apps");
        this.users = (List<Map<String, Object>>) data.get("users");
    }

    /**
     * Starts the stand-in on 127.0.0.1 and the given port, 0 for a free one.
     */
    public static HttpServer start(final int port, final String dataFile) throws IOException {
        final AppServiceStub stub = new AppServiceStub(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(final String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("app service stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(final HttpExchange exchange) throws IOException {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        try {
            Map<String, String> params = this.params(exchange);
            result.put("errorcode", 0);
            result.put("msg", "ok");
            result.put("data", this.answer(exchange, params));
        } catch (ServiceError e) {
            result.put("errorcode", e.errorcode);
            result.put("msg", e.getMessage());
        }
        byte[] body = JacksonUtils.toJsonString(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(final HttpExchange exchange, final Map<String, String> params) {
        String path = exchange.getRequestURI().getPath();
        if ("/api/app/app/access_token".equals(path)) {
            return this.accessToken(params);
        }
        String token = exchange.getRequestHeaders().getFirst("access_token");
        Grant app = live(this.tokens, token != null ? token : params.get("access_token"));
        if (app == null) {
            throw new ServiceError(10002, "invalid access_token");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        switch (path) {
            case "/api/user/admin/get_roles_names":
                data.put("list", this.listOrEmpty(this.user("uid", params), "roles"));
                return data;
            case "/api/user/admin/get_permissions_names":
                data.put("list", this.listOrEmpty(this.user("uid", params), "permissions"));
                return data;
            case "/api/user/admin/detail":
                Map<String, Object> user = this.user("uid", params);
                data.put("uid", user.get("uid"));
                data.put("username", user.get("username"));
                data.put("nickname", user.get("nickname"));
                return data;
            case "/api/user/oauth2/auth":
                String uid = (String) this.user("code", params).get("uid");
                String skey = UUID.randomUUID().toString().replace("-", "");
                this.sessions.put(skey, new Grant(uid));
                data.put("uid", uid);
                data.put("open_id", UUID.nameUUIDFromBytes((app.owner + "/" + uid).getBytes(StandardCharsets.UTF_8)).toString());
                data.put("skey", skey);
                data.put("expires_in", EXPIRES_IN);
                return data;
            case "/api/user/oauth2/is_login2":
                if (live(this.sessions, params.get("skey")) == null) {
                    throw new ServiceError(10005, "not logged in");
                }
                return null;
            case "/api/user/oauth2/logout":
                String ended = params.get("skey");
                if (ended == null || this.sessions.remove(ended) == null) {
                    throw new ServiceError(10005, "not logged in");
                }
                return null;
            default:
                throw new ServiceError(10404, "no such api: " + path);
        }
    }

    private Map<String, Object> accessToken(final Map<String, String> params) {
        String appId = params.get("app_id");
        String appKey = this.apps.get(appId);
        String rand = params.get("rand");
        if (appKey == null || rand == null) {
            throw new ServiceError(10001, "unknown app or missing rand");
        }
        String[] arr = {appId, appKey, rand};
        Arrays.sort(arr);
        if (!DigestUtils.sha1Hex(arr[0] + arr[1] + arr[2]).equals(params.get("signature"))) {
            throw new ServiceError(10001, "wrong signature");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        this.tokens.put(token, new Grant(appId));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("access_token", token);
        data.put("expires_in", EXPIRES_IN);
        return data;
    }

    private Map<String, Object> user(final String key, final Map<String, String> params) {
        String value = params.get(key);
        for (Map<String, Object> user : this.users) {
            if (user.get(key).equals(value)) {
                return user;
            }
        }
        throw new ServiceError(10003, "unknown " + key + ": " + value);
    }

    /**
     * An empty key → name map goes out as an empty array, as the real service sends it.
     */
    private Object listOrEmpty(final Map<String, Object> user, final String key) {
        Map<?, ?> names = (Map<?, ?>) user.get(key);
        return names == null || names.isEmpty() ? new Object[0] : names;
    }

    private static Grant live(final Map<String, Grant> grants, final String key) {
        Grant grant = key == null ? null : grants.get(key);
        if (grant != null && grant.expiresAt < System.currentTimeMillis()) {
            grants.remove(key);
            return null;
        }
        return grant;
    }

    /**
     * Parameters from the query string, a form body or a JSON object body, read alike. The query
     * is read as UTF-8; a form body in the charset of its Content-Type, else ISO-8859-1, as
     * servlet containers do.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> params(final HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        decodeForm(exchange.getRequestURI().getRawQuery(), "UTF-8", params);
        String body = readBody(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.contains("json")) {
            Map<String, Object> json = JacksonUtils.conversion(body, Map.class);
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } else {
            Charset charset = contentType == null ? null : ContentType.parse(contentType).getCharset();
            decodeForm(body, charset == null ? "ISO-8859-1" : charset.name(), params);
        }
        return params;
    }

    private static void decodeForm(final String form, final String charset, final Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
    }

    private static String readBody(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static class Grant {
        private final String owner;
        private final long expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000L;

        Grant(final String owner) {
            this.owner = owner;
        }
    }

    private static class ServiceError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        private final int errorcode;

        ServiceError(final int errorcode, final String message) {
            super(message);
            this.errorcode = errorcode;
        }
    }
}
