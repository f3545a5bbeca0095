/*
 * Stand-in for the app's server: the "/mobile-server" API every BaseRequest calls, the files the
 * app downloads (apk, images) and the short-url service. A JDK HttpServer on 127.0.0.1 whose
 * answers are computed from the request and from a plain data file (stubs/mobileserver/data.json,
 * or the path of the "wz.server.data" setting), read again on every request. Plain JVM code
 * (no android.*), so it runs inside Robolectric tests and on its own (main).
 *
 * Requests carrying "sign" and "timestamp" are checked the way BaseRequest builds them (HTTP 800
 * on mismatch) and answered encrypted, as JsonResponseHandler then decrypts. Paths in the data's
 * "blocked" list answer 403 on the main prefix and are served under the backup prefix
 * "/backup/mobile-server" (the backup domain the app config hands out), so the app's 403 domain
 * switch leads somewhere.
 */
package mobileserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MobileServer {

    /** The keys as the app passes them to CryptoUtil. */
    private static final String REQUEST_KEY = "YOUR_REQUEST_KEY";
    private static final String RESPONSE_KEY = "YOUR_RESPONSE_KEY";

    private static final String API_PREFIX = "/mobile-server";
    private static final String BACKUP_PREFIX = "/backup" + API_PREFIX;

    /** Params each caller puts in its BaseRequest signList; the other paths sign only the timestamp. */
    private static final Map<String, List<String>> SIGNED_PARAMS = new HashMap<>();

    static {
        SIGNED_PARAMS.put("/app/cjinfo", Arrays.asList("packagename"));
        SIGNED_PARAMS.put("/app/adlocatecode", Arrays.asList("advlocation"));
        SIGNED_PARAMS.put("/inner/log", Arrays.asList("event", "aid", "location", "isneedjump"));
        SIGNED_PARAMS.put("/inner/unloginlog", Arrays.asList("event", "aid", "location", "isneedjump"));
        SIGNED_PARAMS.put("/app/wxlogin", Arrays.asList("appid", "code", "token", "shareflag"));
        SIGNED_PARAMS.put("/app/tokenlogin", Arrays.asList("token"));
        SIGNED_PARAMS.put("/app/version", Arrays.asList("token"));
        SIGNED_PARAMS.put("/app/sharepackage", Arrays.asList("sharetype"));
        SIGNED_PARAMS.put("/app/wxsharepackage", Arrays.asList("type", "from"));
        SIGNED_PARAMS.put("/app/upsharepackage", Arrays.asList("packagename", "appid", "sid", "channel"));
    }

    private static MobileServer instance;

    private final HttpServer server;
    private final String base;
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final Map<String, String> shortUrls = new ConcurrentHashMap<>();
    private final AtomicInteger shortUrlCount = new AtomicInteger();

    private MobileServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts the server once on the port of the "wz.server" setting (default 18620).
     */
    public static synchronized MobileServer ensureStarted() {
        return start(URI.create(System.getProperty("wz.server", "http://127.0.0.1:18620")).getPort());
    }

    public static synchronized MobileServer start(int port) {
        if (instance == null) {
            try {
                instance = new MobileServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the server on port " + port, e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        MobileServer server = ensureStarted();
        System.out.println("mobile server stand-in listening on " + server.base);
        Thread.currentThread().join();
    }

    /**
     * What the server accepted on an API path (e.g. "/inner/log") or on "/short-url", oldest
     * first: the form and query params, plus the WZ_TOKEN header when one was sent.
     */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.equals("/short-url")) {
                shortenUrl(ex);
            } else if (path.startsWith("/s/") && shortUrls.containsKey(path.substring(3))) {
                ex.getResponseHeaders().set("Location", shortUrls.get(path.substring(3)));
                send(ex, 302, new byte[0]);
            } else if (path.startsWith(API_PREFIX + "/")) {
                serveApi(ex, path.substring(API_PREFIX.length()), false);
            } else if (path.startsWith(BACKUP_PREFIX + "/")) {
                serveApi(ex, path.substring(BACKUP_PREFIX.length()), true);
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveApi(HttpExchange ex, String path, boolean backup) throws Exception {
        JSONObject data = loadData();
        Map<String, String> params = readParams(ex);
        if (!backup && data.getJSONArray("blocked").contains(path)) {
            send(ex, 403, new byte[0]);
            return;
        }

        boolean signed = params.containsKey("sign") && params.containsKey("timestamp");
        if (signed) {
            String timestamp;
            try {
                timestamp = decrypt(params.get("timestamp"), REQUEST_KEY);
            } catch (Exception e) {
                send(ex, 800, new byte[0]);
                return;
            }
            List<String> list = new ArrayList<>();
            List<String> names = SIGNED_PARAMS.get(path);
            if (names != null) {
                for (String name : names) {
                    // A null value is never sent, but the client signed it as "name=null".
                    list.add(name + "=" + params.get(name));
                }
            }
            list.add("timestamp=" + timestamp);
            if (!signMatches(list, params.get("sign"))) {
                send(ex, 800, new byte[0]);
                return;
            }
        } else if (needsSign(data, path)) {
            // The client did not know this path is signed: 800 makes it fetch the enc list again.
            send(ex, 800, new byte[0]);
            return;
        }

        String token = ex.getRequestHeaders().getFirst("WZ_TOKEN");
        Map<String, String> record = new LinkedHashMap<>(params);
        if (token != null && !token.isEmpty()) {
            record.put("WZ_TOKEN", token);
        }
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(record);

        Object reply = answer(data, path, params);
        if (reply == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        String body = reply instanceof String ? (String) reply : JSON.toJSONString(reply);
        if (signed && !body.isEmpty()) {
            body = encrypt(body, RESPONSE_KEY);
        }
        send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The reply of an API path: a {code,msg,data} map, "" for an empty body, null for an
     * unknown path.
     */
    private Object answer(JSONObject data, String path, Map<String, String> params) {
        switch (path) {
            case "/app/enclist":
                return ok(data.getJSONArray("enclist"));
            case "/app/appConfig": {
                List<Map<String, String>> items = new ArrayList<>();
                for (Map.Entry<String, Object> e : data.getJSONObject("config").entrySet()) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("key", e.getKey());
                    item.put("value", String.valueOf(e.getValue()));
                    items.add(item);
                }
                return ok(items);
            }
            case "/app/openpage":
                return ok(data.getJSONObject("openpage"));
            case "/app/version":
                return ok(data.getJSONObject("version"));
            case "/app/sharepackage":
                return ok(data.getJSONObject("sharePackages").getJSONObject("1".equals(params.get("sharetype")) ? "friend" : "circle"));
            case "/app/wxsharepackage": {
                JSONObject special = data.getJSONObject("specialAppids").getJSONObject(String.valueOf(params.get("type")));
                return special == null ? error(404, "no special appid for type " + params.get("type")) : ok(special);
            }
            case "/app/adlocatecode": {
                String location = params.get("advlocation");
                JSONObject slot = data.getJSONObject("adSlots").getJSONObject(String.valueOf(location));
                if (slot == null) {
                    return error(404, "no ad slot for location " + location);
                }
                JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
                info.put("advLocation", location);
                info.putAll(slot);
                return ok(info);
            }
            case "/app/wxlogin": {
                JSONObject user = findUser(data, "wxcode", params.get("code"));
                return user == null ? error(1001, "invalid wechat code") : ok(loginData(user));
            }
            case "/app/tokenlogin": {
                JSONObject user = findUser(data, "token", params.get("token"));
                return user == null ? error(1002, "invalid token") : ok(loginData(user));
            }
            case "/app/cjinfo": {
                JSONObject cj = data.getJSONObject("cjinfo").getJSONObject(String.valueOf(params.get("packagename")));
                return cj == null ? error(404, "no cj info for " + params.get("packagename")) : ok(cj);
            }
            case "/app/checkresult":
                return params.get("data") == null ? error(400, "no check results") : ok(null);
            case "/app/upsharepackage":
                return params.get("sid") == null ? error(400, "no share id") : ok(null);
            case "/inner/log":
            case "/inner/unloginlog":
            case "/app/heartbeat":
                // BaseRequest counts an empty 200 body as success on these paths.
                return "";
            default:
                return null;
        }
    }

    /**
     * The sign over the sorted list.
     */
    private static boolean signMatches(List<String> list, String sign) throws Exception {
        List<String> sorted = new ArrayList<>(list);
        Collections.sort(sorted);
        return md5Hex(String.join("&", sorted)).toUpperCase().equals(sign);
    }

    private static boolean needsSign(JSONObject data, String path) {
        for (Object o : data.getJSONArray("enclist")) {
            JSONObject item = (JSONObject) o;
            if (path.equals(item.getString("url")) && "1".equals(item.getString("needsign"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject findUser(JSONObject data, String field, String value) {
        for (Object o : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (value != null && value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> loginData(JSONObject user) {
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("token", user.getString("token"));
        login.put("uid", user.getString("uid"));
        return login;
    }

    private static Map<String, Object> ok(Object payload) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("data", payload);
        return reply;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /**
     * Answers {"ulrShort": base/s/id} for the long url in the query parameter "url_long" (up to
     * the next "&", decoded); /s/id then redirects to it.
     */
    private void shortenUrl(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        int at = query == null ? -1 : query.indexOf("url_long=");
        if (at < 0 || at + "url_long=".length() == query.length()) {
            send(ex, 400, new byte[0]);
            return;
        }
        String longUrl = URLDecoder.decode(query.substring(at + "url_long=".length()).split("&")[0], "UTF-8");
        String id = Integer.toString(shortUrlCount.incrementAndGet(), 36);
        shortUrls.put(id, longUrl);
        Map<String, String> record = new LinkedHashMap<>();
        record.put("url_long", longUrl);
        received.computeIfAbsent("/short-url", k -> new CopyOnWriteArrayList<>()).add(record);
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("ulrShort", base + "/s/" + id);
        send(ex, 200, JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Files listed in the data's "files": "apk" gives a generated zip, "#RRGGBB" a 16x16 PNG of
     * that colour.
     */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        String kind = loadData().getJSONObject("files").getString(name);
        if (kind == null) {
            send(ex, 404, new byte[0]);
        } else if ("apk".equals(kind)) {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            send(ex, 200, apkBytes(name));
        } else {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            send(ex, 200, pngBytes(Integer.parseInt(kind.substring(1), 16), 16, 16));
        }
    }

    /**
     * A zip with a stored 128 KB payload, big enough for several progress callbacks.
     */
    private static byte[] apkBytes(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("stand-in package " + name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] payload = new byte[128 * 1024];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) (i * 31 + name.length());
            }
            CRC32 crc = new CRC32();
            crc.update(payload);
            ZipEntry dex = new ZipEntry("classes.dex");
            dex.setMethod(ZipEntry.STORED);
            dex.setSize(payload.length);
            dex.setCrc(crc.getValue());
            zip.putNextEntry(dex);
            zip.write(payload);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * A solid-colour RGB PNG written by hand (signature, IHDR, one zlib IDAT, IEND).
     */
    private static byte[] pngBytes(int rgb, int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater())) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        writeChunk(png, "IHDR", ihdr.toByteArray());
        writeChunk(png, "IDAT", idat.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        writeInt(out, body.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private JSONObject loadData() throws IOException {
        String path = System.getProperty("wz.server.data", "stubs/mobileserver/data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return JSON.parseObject(text.replace("{base}", base), Feature.OrderedField);
    }

    /**
     * Query params and url-encoded form fields together.
     */
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        // Content-Length is always set, so downloads report their total size.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /**
     * The same rules as the app's CryptoUtil: AES/ECB/PKCS5 with the MD5 of the key string,
     * Base64 text without line breaks.
     */
    private static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lower-case hex MD5, as the app's SignUtil.hash.
     */
    private static String md5Hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(text)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
