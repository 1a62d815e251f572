/*
 * Stand-in for the app's web service, which can't be reached from here: a small HTTP server on a
 * free loopback port that keeps its state in memory, seeded from standin-data.json. It serves the
 * REST API under /kca/ at the paths of src/main/res/raw/grok_urls (the app's own key-to-path
 * table), POST /kca/batch in the multipart/batch form of com.selvivo.http.BatchRequest, the legacy
 * XML paths of the web-view requests, the two GraphQL endpoints, and the metrics events and weblab
 * assignment endpoints, and the sign-in identity pool's calls (/cognito-identity, the GraphQL
 * client's credentials). Auth headers are accepted, not checked.
 * Start: StandInServer.start() returns the base URL (http://127.0.0.1:<port>); startHttps() serves
 * the same over TLS, trusted by the starting JVM only. Paths under the base:
 * /kca/... (REST, batch, /kca/webview?path=...), any path ending in /graphql (e.g. /mobile/graphql,
 * /sirius/graphql), /1/events/fastmetrics (metrics), /mwl/assignments/v2 (weblab) and /vsearch (the
 * scanner's visual search of covers); what the
 * last two receive is kept in STORE.metrics and STORE.weblabs. /images/... serves every cover,
 * avatar and group image the answers name as one placeholder picture (placeholder.png), over TLS.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.*;

public final class StandInServer {
    /** One call to the service, from HTTP or from a batch part. */
    static final class Req {
        String method, path, body;
        Map<String, String> q = new HashMap<>(), vars = new HashMap<>();

        JSONObject json() {
            Object o = body == null || body.isBlank() ? null : JSONValue.parse(body);
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        }

        String q(String... names) {
            for (String n : names) if (q.get(n) != null) return q.get(n);
            return null;
        }
    }

    /** Answer: status, content type, body and extra headers. */
    static final class Res {
        int code;
        String type = "application/json", body;
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] bytes; // a binary body (an image), sent in place of body

        Res(int code, String body) { this.code = code; this.body = body; }
    }

    /** The service's state; reset() puts back the data file's. */
    public static volatile Store STORE = new Store();
    private static final List<Object[]> ROUTES = new ArrayList<>(); // {key, pattern, var names}
    /** How many REST calls of each key (grok_urls, less "cmd.grok.") were answered since reset(). */
    public static final Map<String, Integer> CALLS = new ConcurrentHashMap<>();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private static HttpServer server, https;
    private static String base, httpsBase;

    /** Starts the server once (later calls return the same URL) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server != null) return base;
        loadRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StandInServer::serve);
        server.setExecutor(POOL);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        images(); // the TLS side that serves the images, ready before the first answer names one
        return base;
    }

    /**
     * Starts (once) the same service over TLS for clients that insist on https, with a certificate
     * made now by the JDK's keytool, and makes this JVM alone trust it (default TLS context, the
     * HttpsURLConnection factory and the trust store later clients load). Returns its base URL.
     */
    public static synchronized String startHttps() throws Exception {
        if (https != null) return httpsBase;
        start();
        Path ks = Files.createTempDirectory("stand-in").resolve("tls.p12");
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", ks.toString(),
                "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        char[] pw = "stand-in".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            store.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", StandInServer::serve);
        s.setExecutor(POOL);
        s.start();
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", ks.toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        https = s;
        return httpsBase = "https://127.0.0.1:" + s.getAddress().getPort();
    }

    /** Where the images are served: over TLS, as the app's image loader asks for https. */
    static String images() {
        try {
            return startHttps() + "/images/";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() {
        STORE = new Store();
        IDENTITIES.clear();
        CALLS.clear();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        if (https != null) https.stop(0);
        server = https = null;
    }

    private static void loadRoutes() throws IOException {
        Properties p = new Properties();
        // The app's own table (src/main/res/raw/grok_urls), so the server serves the paths it builds.
        Path f = Paths.get(System.getProperty("basedir", "."), "src/main/res/raw/grok_urls");
        try (InputStream in = Files.newInputStream(f)) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        ROUTES.clear();
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            String t = p.getProperty(key).trim();
            Matcher m = Pattern.compile("\\$([A-Z_]+)").matcher(t);
            StringBuilder re = new StringBuilder();
            List<String> names = new ArrayList<>();
            int at = 0;
            while (m.find()) {
                // A reading-session or genre id may be a whole kca:// URI, slashes included.
                re.append(Pattern.quote(t.substring(at, m.start()))).append(m.group(1).matches("READINGSESSIONID|GENREID") ? "(.+)" : "([^/]*)");
                names.add(m.group(1));
                at = m.end();
            }
            re.append(Pattern.quote(t.substring(at)));
            ROUTES.add(new Object[]{key.replace("cmd.grok.", ""), Pattern.compile(re.toString()), names});
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            query(r, ex.getRequestURI().getRawQuery());
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.path.equals("/kca/batch")) res = batch(r, ct);
            else if (r.path.startsWith("/cognito-identity")) res = identity(ex.getRequestHeaders().getFirst("X-Amz-Target"), r);
            else res = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", res.type);
        byte[] b = res.bytes != null ? res.bytes : res.body == null ? new byte[0] : res.body.getBytes(StandardCharsets.UTF_8);
        boolean empty = b.length == 0 || ex.getRequestMethod().equals("HEAD") || res.code == 204 || res.code == 304;
        ex.sendResponseHeaders(res.code, empty ? -1 : b.length);
        if (!empty) ex.getResponseBody().write(b);
        ex.close();
    }

    static void query(Req r, String raw) {
        if (raw == null) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            r.q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // already decoded text with a bare '%'
        }
    }

    /** Sends one call to the part of the stand-in that answers it. */
    static Res dispatch(Req r) {
        String p = r.path;
        if (p.endsWith("/graphql")) return GraphQl.answer(STORE, r);
        if (p.contains("/events/")) {
            STORE.metrics.add(r.body);
            return new Res(200, "{}");
        }
        if (p.endsWith("/assignments/v2")) return weblab(r);
        if (p.endsWith("/vsearch")) return visualSearch(r);
        if (p.startsWith("/images/")) return image();
        if (p.startsWith("/gp/kindle/kcp/")) return StoreFront.answer(STORE, r);
        String rel = p.startsWith("/kca/") ? p.substring(5) : p.substring(1);
        if (rel.startsWith("webview") || rel.endsWith(".xml") || rel.startsWith("api/"))
            return Legacy.answer(STORE, r, rel);
        Object[] hit = null;
        int best = Integer.MIN_VALUE;
        for (Object[] route : ROUTES) {
            Matcher m = ((Pattern) route[1]).matcher(rel);
            if (!m.matches()) continue;
            // Several keys may match a path: the one named for the method (get/post/put/delete),
            // then the one with the fewest variables, wins.
            List<?> names = (List<?>) route[2];
            int score = (((String) route[0]).startsWith(r.method.toLowerCase()) ? 100 : 0) - names.size();
            if (score > best) {
                best = score;
                hit = route;
                r.vars.clear();
                for (int i = 0; i < names.size(); i++) r.vars.put((String) names.get(i), dec(m.group(i + 1)));
            }
        }
        if (hit == null) return new Res(404, "{}");
        CALLS.merge((String) hit[0], 1, Integer::sum);
        return STORE.rest((String) hit[0], r);
    }

    /** Covers, avatars and group images: each is the one placeholder picture of the resources. */
    private static Res image() {
        Res res = new Res(200, null);
        res.type = "image/png";
        try (InputStream in = StandInServer.class.getResourceAsStream("/placeholder.png")) {
            res.bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return res;
    }

    /** The sign-in identity pool's identities, as its GetId calls made them. */
    private static final Set<String> IDENTITIES = ConcurrentHashMap.newKeySet();

    /**
     * The identity pool service (its JSON protocol, the operation named in X-Amz-Target): GetId makes
     * a new unauthenticated identity in the pool asked for; GetCredentialsForIdentity gives a known
     * identity new temporary credentials for an hour, and an unknown one is not found.
     */
    private static Res identity(String target, Req r) {
        JSONObject in = r.json();
        String op = target == null ? "" : target.substring(target.indexOf('.') + 1), id = (String) in.get("IdentityId");
        Res res;
        if (op.equals("GetId")) {
            String pool = (String) in.get("IdentityPoolId");
            id = pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID();
            IDENTITIES.add(id);
            res = new Res(200, Store.o("IdentityId", id).toJSONString());
        } else if (op.equals("GetCredentialsForIdentity") && id != null && IDENTITIES.contains(id)) {
            String key = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            res = new Res(200, Store.o("IdentityId", id, "Credentials", Store.o("AccessKeyId", "ASIA" + key.substring(0, 16),
                    "SecretKey", UUID.randomUUID().toString().replace("-", ""), "SessionToken", key,
                    "Expiration", System.currentTimeMillis() / 1000 + 3600)).toJSONString());
        } else if (op.equals("GetCredentialsForIdentity")) {
            res = new Res(400, Store.o("__type", "ResourceNotFoundException", "message", "Identity '" + id + "' not found.").toJSONString());
        } else {
            res = new Res(400, Store.o("__type", "UnknownOperationException").toJSONString());
        }
        res.type = "application/x-amz-json-1.1";
        return res;
    }

    /** Weblab assignments: keeps the names asked for and assigns each the control treatment. */
    private static Res weblab(Req r) {
        STORE.weblabs.add(r.body);
        JSONObject assignments = new JSONObject();
        Object names = r.json().get("Weblabs");
        if (names instanceof List) for (Object n : (List<?>) names)
            assignments.put(n, Store.o("Treatment", "C", "AllocationVersion", 1L, "MayTrigger", false));
        Res res = new Res(200, Store.o("InvalidWeblabs", new JSONObject(), "Assignments", assignments).toJSONString());
        res.headers.put("Cache-Control", "max-age=3600"); // the client reads its TTL here
        return res;
    }

    /**
     * The visual-search service's stand-in: the posted frame stands for a photo of book covers by
     * the text printed on them. Each book whose title words appear in it matches, with an
     * inlierScore of 1000 times the share of its title's words found.
     */
    private static Res visualSearch(Req r) {
        List<String> seen = Arrays.asList(r.body.toLowerCase().split("[^\\p{L}\\p{N}']+"));
        JSONArray matches = new JSONArray();
        for (JSONObject b : STORE.list("books")) {
            String[] words = ((String) b.get("title")).toLowerCase().split("[^\\p{L}\\p{N}']+");
            long found = Arrays.stream(words).filter(seen::contains).count();
            if (found > 0) matches.add(Store.o("asin", b.get("asin"), "inlierScore", 1000 * found / words.length));
        }
        return new Res(200, matches.toJSONString());
    }

    /** multipart/batch: parts "METHOD path HTTP/1.1", headers with Content-ID, then "\r" + body. */
    private static Res batch(Req outer, String contentType) {
        Matcher bm = Pattern.compile("boundary=\\s*([\\w-]+)").matcher(contentType == null ? "" : contentType);
        String boundary = bm.find() ? bm.group(1) : UUID.randomUUID().toString();
        StringBuilder out = new StringBuilder();
        for (String part : outer.body.split("(?m)^--" + Pattern.quote(boundary) + "\\s*$")) {
            String[] lines = part.replaceFirst("^\\s+", "").split("\n", -1);
            // The client writes the path and query decoded (Uri.getPath/getQuery), spaces included.
            Matcher line = Pattern.compile("([A-Z]+) (.+) HTTP/1\\.1\\s*").matcher(lines[0]);
            if (!line.matches()) continue;
            Req r = new Req();
            r.method = line.group(1);
            String target = line.group(2);
            int qi = target.indexOf('?');
            r.path = qi < 0 ? target : target.substring(0, qi);
            if (qi >= 0) query(r, target.substring(qi + 1));
            String id = "0";
            StringBuilder body = new StringBuilder();
            for (int i = 1; i < lines.length; i++) {
                String l = lines[i];
                if (l.startsWith("\r") || body.length() > 0) body.append(body.length() > 0 ? "\n" : "").append(l.startsWith("\r") && body.length() == 0 ? l.substring(1) : l);
                else if (l.startsWith("Content-ID:")) id = l.substring(11).trim();
            }
            r.body = body.toString().trim();
            Res res;
            try {
                res = dispatch(r);
            } catch (Exception e) {
                e.printStackTrace();
                res = new Res(500, "{}");
            }
            out.append("--").append(boundary).append("\r\nHTTP/1.1 ").append(res.code).append(' ').append(reason(res.code))
                    .append("\r\nIn-Reply-To: ").append(id).append("\r\nContent-Type: ").append(res.type);
            res.headers.forEach((k, v) -> out.append("\r\n").append(k).append(": ").append(v));
            out.append("\r\n\r\n").append(r.method.equals("HEAD") || res.body == null ? "" : res.body).append("\r\n");
        }
        Res res = new Res(200, out.toString());
        res.type = "multipart/batch;boundary=" + boundary;
        return res;
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 201: return "Created";
            case 202: return "Accepted";
            case 204: return "No Content";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            default: return code < 400 ? "OK" : "Error";
        }
    }
}
