// Stand-in for the app's own server (every host ending in .example, and the weather server at the fixed
// address in weather/services/WeatherService): a small HTTP server on 127.0.0.1 that the app reaches with
// its URLs unchanged, because start() points the JVM's proxy settings (http.proxyHost/Port, and
// https.proxyHost/Port for its https URLs) at it. It answers by the URL's path from its own state
// (users it registered, csrf tokens it issued, plans, addresses, cart, orders, notifications, feedback,
// uploads) and from a catalogue file of its own (catalogue.json). Every pay status and purchase answers
// unpaid. Nothing is fetched from any other address.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {

    /** One request: the path (no trailing slash), its form/query fields, headers and uploaded files. */
    public static final class Req {
        public String method, host, path, rawPath;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        public String p(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        public float f(String key) {
            try {
                return Float.parseFloat(p(key).trim());
            } catch (NumberFormatException e) {
                return 0f;
            }
        }
    }

    /** One answer. */
    public static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Route {
        Resp handle(Req r) throws Exception;
    }

    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    static final Gson GSON = new GsonBuilder().setDateFormat(DATE).disableHtmlEscaping().create();

    private static volatile StubServer current;

    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    final State state;
    private HttpServer http;
    private TlsTunnel tunnel;
    private int port;

    private StubServer(Map<String, List<Map<String, Object>>> catalogue) {
        this.state = new State(catalogue);
        Handlers.register(this);
    }

    // ----- starting and stopping -----

    /** Starts the server on a free port and points the JVM's HTTP clients at it. */
    public static synchronized StubServer start() throws IOException {
        return start(0);
    }

    /** Starts the server on the given port (0: a free one), once per class loader; later calls return it. */
    public static synchronized StubServer start(int port) throws IOException {
        if (current != null) {
            // each Robolectric sandbox (tests of other settings) loads its own copy of this class, whose start
            // points the JVM-wide proxy at its own server: point it back at the one this copy serves
            if (!String.valueOf(current.port).equals(System.getProperty("http.proxyPort"))) {
                current.setProxyProperties();
            }
            return current;
        }
        StubServer server = new StubServer(Catalogue.load());
        server.listen(port);
        server.setProxyProperties();
        current = server;
        return server;
    }

    /** The running server, or null. */
    public static StubServer current() {
        return current;
    }

    public static synchronized void stop() {
        if (current == null) {
            return;
        }
        current.http.stop(0);
        if (current.tunnel != null) {
            current.tunnel.close();
        }
        current = null;
    }

    public int getPort() {
        return port;
    }

    /** The https tunnel's port, or -1 when it could not start. */
    public int getTlsPort() {
        return tunnel == null ? -1 : tunnel.getPort();
    }

    public State getState() {
        return state;
    }

    /** The last verification code sent to this telephone, or null (as an SMS would show it). */
    public String getVerificationCode(String telephone) {
        return state.codes.get(telephone);
    }

    private void listen(int wanted) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so that its dispatcher thread is a daemon too and never keeps the JVM alive
        Thread starter = new Thread(http::start, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        port = http.getAddress().getPort();
        try {
            tunnel = new TlsTunnel(port);
        } catch (Exception e) {
            System.err.println("stubserver: https tunnel not started: " + e);
            tunnel = null;
        }
    }

    private void setProxyProperties() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (tunnel != null) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
            tunnel.trustForClients();
        }
    }

    /** Standalone: java stubserver.StubServer [port] */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubserver listening on 127.0.0.1:" + server.getPort()
                + (server.getTlsPort() > 0 ? " (https CONNECT on 127.0.0.1:" + server.getTlsPort() + ")" : ""));
        Thread.currentThread().join();
    }

    // ----- one exchange -----

    private void exchange(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = read(ex);
            resp = dispatch(req);
        } catch (java.text.ParseException | NumberFormatException e) {
            resp = new Resp(400, "text/plain; charset=utf-8", bytes("bad request: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            resp = new Resp(500, "text/plain; charset=utf-8", bytes("server error"));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        if (resp.body.length == 0) {
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, resp.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        r.host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : r.headers.getOrDefault("host", "");
        String raw = ex.getRequestURI().getRawPath();
        r.rawPath = raw == null ? "/" : raw;
        String path = decode(r.rawPath.replace("+", "%2B")).replaceAll("/{2,}", "/");
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        r.path = path;
        if (ex.getRequestURI().getScheme() != null) {   // the http proxy's absolute URI; the tunnel's is a path
            state.clearTextPaths.add(path);
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.form);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.getOrDefault("content-type", "");
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            Multipart.parse(body, type, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    Resp dispatch(Req r) throws Exception {
        Route route = routes.get(r.path);
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                if (r.path.startsWith(e.getKey())) {
                    route = e.getValue();
                    break;
                }
            }
        }
        if (route != null) {
            // a token that this server never issued is refused, as the real server's csrf check would
            String token = r.headers.getOrDefault("x-csrftoken", "").trim();
            if ("POST".equals(r.method) && token.length() > 0 && !state.csrfTokens.contains(token)) {
                return new Resp(403, "text/plain; charset=utf-8", bytes("csrf token unknown"));
            }
            return route.handle(r);
        }
        Resp media = Media.serve(this, r);
        if (media != null) {
            return media;
        }
        return new Resp(404, "text/plain; charset=utf-8", bytes("not found"));
    }

    // ----- answers -----

    static Resp json(Object o) {
        return new Resp(200, "application/json; charset=utf-8", bytes(GSON.toJson(o)));
    }

    /** A bare text body, as callers that compare with "success", "1", "allowed"... read it. */
    static Resp text(String s) {
        return new Resp(200, "text/plain; charset=utf-8", bytes(s));
    }

    /** A JSON string ("\"success\""), for the callers that compare with the quoted form. */
    static Resp quoted(String s) {
        return json(s);
    }

    static Resp html(String title, String bodyHtml) {
        return new Resp(200, "text/html; charset=utf-8", bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + bodyHtml + "</body></html>"));
    }

    static Resp bin(String type, byte[] b) {
        return new Resp(200, type, b);
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ----- small helpers -----

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String now() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    static String guid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Form values arrive URL-encoded from some callers and raw from others: decode when it parses. */
    static String decode(String s) {
        if (s.indexOf('%') < 0 && s.indexOf('+') < 0) {
            return s;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    // ----- the catalogue file -----

    /** Loads the catalogue: -Dstubserver.catalogue=path, else stubserver/catalogue.json on the class path, else the source file. */
    static final class Catalogue {
        static Map<String, List<Map<String, Object>>> load() throws IOException {
            String path = System.getProperty("stubserver.catalogue");
            Reader reader = null;
            if (path != null && new File(path).isFile()) {
                reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8);
            } else {
                InputStream in = StubServer.class.getResourceAsStream("/stubserver/catalogue.json");
                if (in != null) {
                    reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                } else {
                    for (String p : new String[]{"stubs/stubserver/catalogue.json", "../stubs/stubserver/catalogue.json"}) {
                        if (new File(p).isFile()) {
                            reader = Files.newBufferedReader(new File(p).toPath(), StandardCharsets.UTF_8);
                            break;
                        }
                    }
                }
            }
            if (reader == null) {
                System.err.println("stubserver: no catalogue.json found; the catalogue is empty");
                return new HashMap<>();
            }
            try (Reader r = reader) {
                Map<String, List<Map<String, Object>>> data = GSON.fromJson(r,
                        new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
                return data == null ? new HashMap<>() : wholeNumbers(data);
            }
        }

        /** Gson reads every number as a double; whole ones become longs so that they go back out as 3, not 3.0. */
        @SuppressWarnings("unchecked")
        static <T> T wholeNumbers(T o) {
            if (o instanceof Map) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    e.setValue(wholeNumbers(e.getValue()));
                }
            } else if (o instanceof List) {
                List<Object> l = (List<Object>) o;
                for (int i = 0; i < l.size(); i++) {
                    l.set(i, wholeNumbers(l.get(i)));
                }
            } else if (o instanceof Double) {
                double d = (Double) o;
                if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                    return (T) Long.valueOf((long) d);
                }
            }
            return o;
        }
    }

    // ----- generated media -----

    /** Small generated files for media paths (no fetching): a PNG for images, a few bytes for others. */
    static final class Media {
        static Resp serve(StubServer s, Req r) throws IOException {
            byte[] uploaded = s.state.uploads.get(r.path);
            String lower = r.path.toLowerCase();
            String ext = lower.lastIndexOf('.') > lower.lastIndexOf('/') ? lower.substring(lower.lastIndexOf('.') + 1) : "";
            if (uploaded != null) {
                return bin(typeOf(ext), uploaded);
            }
            switch (ext) {
                case "png": case "jpg": case "jpeg": case "gif": case "webp": case "bmp":
                    return bin("image/png", png(r.path));
                case "mp4": case "3gp": case "mov":
                    return bin("video/mp4", bytes("stub video " + r.path));
                case "ttf": case "otf":
                    return bin("font/ttf", bytes("stub font " + r.path));
                case "apk":
                    return bin("application/vnd.android.package-archive", bytes("stub apk " + r.path));
                default:
                    return null;
            }
        }

        static String typeOf(String ext) {
            switch (ext) {
                case "png": return "image/png";
                case "jpg": case "jpeg": return "image/jpeg";
                case "mp4": return "video/mp4";
                default: return "application/octet-stream";
            }
        }

        /** An 8x8 PNG of one colour taken from the path. */
        static byte[] png(String path) throws IOException {
            int rgb = path.hashCode() & 0xffffff;
            int w = 8, h = 8;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void int32(ByteArrayOutputStream o, int v) {
            o.write(v >>> 24);
            o.write(v >>> 16);
            o.write(v >>> 8);
            o.write(v);
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            int32(out, data.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t, 0, 4);
            out.write(data, 0, data.length);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            int32(out, (int) crc.getValue());
        }
    }

    // ----- multipart/form-data (the video and image uploads) -----

    static final class Multipart {
        static void parse(byte[] body, String contentType, Req r) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] delim = bytes("--" + boundary);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int headerEnd = indexOf(body, bytes("\r\n\r\n"), start);
                int next = indexOf(body, delim, start);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = attr(headers, "name");
                String fileName = attr(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        r.files.put(name, data);
                        r.fileNames.put(name, fileName);
                    } else {
                        r.form.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = headers.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int s = i + key.length() + 3;
            int e = headers.indexOf('"', s);
            return e < 0 ? null : headers.substring(s, e);
        }

        private static int indexOf(byte[] a, byte[] x, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - x.length; i++) {
                for (int j = 0; j < x.length; j++) {
                    if (a[i + j] != x[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** Shared state, readable by tests. */
    public static final class State {
        public final Map<String, List<Map<String, Object>>> catalogue;
        public final java.util.Set<String> csrfTokens = ConcurrentHashMap.newKeySet();
        public final Map<String, Map<String, Object>> usersByTelephone = new ConcurrentHashMap<>();
        public final Map<String, String> codes = new ConcurrentHashMap<>();
        public final Map<String, Integer> balances = new ConcurrentHashMap<>();
        public final java.util.Set<String> purchases = ConcurrentHashMap.newKeySet();
        public final Map<String, Map<String, Integer>> killCountdowns = new ConcurrentHashMap<>();
        public final Map<String, String> signIns = new ConcurrentHashMap<>();
        public final Map<String, String> shares = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> givens = new ArrayList<>();
        public final Map<String, Map<String, Object>> bigPlans = new ConcurrentHashMap<>();
        public final Map<String, Map<String, Object>> dayPlans = new ConcurrentHashMap<>();
        public final Map<String, List<String>> focused = new ConcurrentHashMap<>();
        public final Map<String, java.util.Set<String>> readNotifications = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> feedback = new ArrayList<>();
        public final List<Map<String, Object>> records = new ArrayList<>();
        public final Map<String, List<Map<String, Object>>> addresses = new ConcurrentHashMap<>();
        public final Map<String, List<Map<String, Object>>> carts = new ConcurrentHashMap<>();
        public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
        public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
        /** Paths of the requests that came in clear (through the http proxy, not the TLS tunnel). */
        public final java.util.Set<String> clearTextPaths = ConcurrentHashMap.newKeySet();
        /** The weather server's forecast by hour of the day (0-23); an hour not set is 晴. */
        public final Map<Integer, String> weather = new ConcurrentHashMap<>();

        State(Map<String, List<Map<String, Object>>> catalogue) {
            this.catalogue = new ConcurrentHashMap<>(catalogue);
            for (Map<String, Object> f : list("feedback")) {
                feedback.add(f);
            }
        }

        /** A catalogue section (e.g. "videos"); never null. */
        public synchronized List<Map<String, Object>> list(String name) {
            return catalogue.computeIfAbsent(name, k -> new ArrayList<>());
        }

        /** The first catalogue entry of a section whose field equals the value, or null. */
        public synchronized Map<String, Object> find(String section, String field, String value) {
            for (Map<String, Object> m : list(section)) {
                if (value != null && value.equals(String.valueOf(m.get(field)))) {
                    return m;
                }
            }
            return null;
        }

        /** Records a request the app only reports (location, theme use, notification, crash, app start). */
        public synchronized void record(String kind, Req r) {
            Map<String, Object> m = new LinkedHashMap<>(r.form);
            m.put("kind", kind);
            m.put("time", now());
            records.add(m);
        }

        public synchronized List<Map<String, Object>> records(String kind) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : records) {
                if (kind.equals(m.get("kind"))) {
                    out.add(m);
                }
            }
            return out;
        }

        public int balance(String user) {
            return balances.getOrDefault(user, 0);
        }
    }
}
