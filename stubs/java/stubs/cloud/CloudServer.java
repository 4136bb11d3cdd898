package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the app's cloud server, which can't be had here: the REST API under
 * BASE_URL/v3/api/ (CloudApi), the domain lookup, plain file URLs under BASE_URL/files/ and the
 * web-screen websocket at BASE_URL/ft-ws. It runs in the same process on a loopback port
 * (okhttp's MockWebServer with a dispatcher), serving HTTPS and WSS with a certificate made at the
 * first start and trusted through the run's own settings: the javax.net.ssl trust store, the
 * default SSLContext and the platform's default hostname verifier, as a device's system store
 * would. State is kept in memory (Store), seeded from the JSON files in stubs/data/; each reply is
 * computed from the request and that state, in the envelope the app's ResponseCallback parses
 * ({"code":"N0000" or an error code,"message","result",...}).
 *
 * Tests and the start class: AppConfig.setBaseUrl(context, CloudServer.start()).
 * Adding an endpoint: one handler method in the area's class (see AccountApi), registered with
 * route("METHOD path", this::handler), the path as CloudApi writes it ({name} for a path part).
 * Files: GET /files/some/path serves stubs/data/files/some/path (the DICOM files of the seeded
 * studies belong in stubs/data/files/dicom/).
 */
public final class CloudServer {
    private static final String API = "v3/api/";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static CloudServer running;

    /** One endpoint: reads what it needs from the request and the store, returns the reply. */
    public interface Handler {
        MockResponse handle(Req req) throws Exception;
    }

    /** A refusal with one of the app's error codes (cn/quaderex/okhttp/ErrorMessages). */
    public static class Refused extends RuntimeException {
        final String code;

        public Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final MockWebServer server = new MockWebServer();
    final Map<String, Handler> routes = new LinkedHashMap<>();
    final File data = new File(System.getProperty("stubs.cloud.data", "stubs/data"));
    Store store;
    String baseUrl;

    /**
     * Starts the stand-in once per class loader (later calls reuse it), seeds its state afresh from
     * stubs/data/ and returns its base URL, https://localhost:PORT, for AppConfig.setBaseUrl.
     */
    public static synchronized String start() {
        try {
            if (running == null) {
                running = new CloudServer();
            }
            synchronized (running) {
                running.store = new Store(running.data);
            }
            return running.baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("cloud server stand-in did not start", e);
        }
    }

    /** The running stand-in's state, for a test to look at or change. */
    public static synchronized Store store() {
        if (running == null) {
            start();
        }
        return running.store;
    }

    /** The last SMS code "sent" to a phone number, as the phone would show it; null if none. */
    public static String smsCode(String mobile) {
        return store().smsCodes.get(mobile);
    }

    private CloudServer() throws Exception {
        new AccountApi(this);
        new MeetingApi(this);
        new MainApi(this);
        new ProfileApi(this);
        new ReportApi(this);
        new ImageApi(this);
        new QrFilmApi(this);
        SERVER_LOG.setLevel(Level.WARNING);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.useHttps(tls().getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return CloudServer.this.dispatch(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        baseUrl = "https://localhost:" + server.getPort();
    }

    void route(String methodAndPath, Handler handler) {
        routes.put(methodAndPath, handler);
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = String.join("/", url.pathSegments());
        try {
            if (path.equals("ft-ws")) {
                return new MockResponse().withWebSocketUpgrade(new ScreenSocket(this));
            }
            if (path.startsWith("files/")) {
                return file(path.substring("files/".length()));
            }
            Req req = new Req(request);
            Handler handler = find(request.getMethod() + " " + (path.startsWith(API) ? path.substring(API.length()) : path), req);
            if (handler == null) {
                System.out.println("[cloud] no endpoint for " + request.getMethod() + " " + url.encodedPath());
                return new MockResponse().setResponseCode(404);
            }
            return handler.handle(req);
        } catch (Refused e) {
            return reply(envelope(e.code, e.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
    }

    /** Exact "METHOD path" first, then the routes with {name} parts, whose values go to req.pathVars. */
    private Handler find(String key, Req req) {
        if (routes.containsKey(key)) {
            return routes.get(key);
        }
        String[] want = key.split("/");
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] have = route.getKey().split("/");
            if (have.length != want.length || !route.getKey().contains("{")) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < have.length && match; i++) {
                if (have[i].startsWith("{")) {
                    vars.put(have[i].substring(1, have[i].length() - 1), want[i]);
                } else {
                    match = have[i].equals(want[i]);
                }
            }
            if (match) {
                req.pathVars.putAll(vars);
                return route.getValue();
            }
        }
        return null;
    }

    private MockResponse file(String name) throws Exception {
        File file = new File(new File(data, "files"), name).getCanonicalFile();
        if (!file.getPath().startsWith(new File(data, "files").getCanonicalPath()) || !file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }

    /** The reply envelope; a null result is left out (the app then reads it as ""). */
    public static JsonObject envelope(String code, String message, Object result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.addProperty("messageTxt", "N0000".equals(code) ? "" : message);
        if (result != null) {
            body.add("result", result instanceof JsonElement ? (JsonElement) result
                    : result instanceof String ? new JsonPrimitive((String) result) : new Gson().toJsonTree(result));
        }
        return body;
    }

    public static MockResponse reply(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body.toString());
    }

    public static MockResponse ok(Object result) {
        return reply(envelope("N0000", "操作成功", result));
    }

    /** A request's query, form or JSON-body fields in one map, plus the {name} parts of its path. */
    public static final class Req {
        public final RecordedRequest raw;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> pathVars = new HashMap<>();

        Req(RecordedRequest raw) throws Exception {
            this.raw = raw;
            HttpUrl url = raw.getRequestUrl();
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
            String type = String.valueOf(raw.getHeader("Content-Type"));
            String body = raw.getBody().clone().readUtf8();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    if (field.getValue().isJsonPrimitive()) {
                        params.put(field.getKey(), field.getValue().getAsString());
                    }
                }
            } else if (!body.isEmpty() && !type.startsWith("multipart/")) {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        public String param(String name) {
            return params.containsKey(name) ? params.get(name) : pathVars.get(name);
        }

        public String header(String name) {
            return raw.getHeader(name);
        }
    }

    /**
     * The server's TLS context. The first start in a process makes a CA and a host certificate
     * for localhost and 127.0.0.1, keeps them in two temporary PKCS12 files and points the run's
     * trust settings at the CA, next to the JDK's own anchors; later starts (other class loaders)
     * reuse the files.
     */
    private static SSLContext tls() throws Exception {
        String keyFile = System.getProperty("stubs.cloud.keystore");
        if (keyFile == null) {
            HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0)
                    .commonName("Cloud server stand-in CA").rsa2048().build();
            HeldCertificate host = new HeldCertificate.Builder().signedBy(ca).commonName("localhost")
                    .addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1").rsa2048().build();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("host", host.keyPair().getPrivate(), PASSWORD,
                    new Certificate[]{host.certificate(), ca.certificate()});
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            File jdk = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (jdk.isFile()) {
                KeyStore anchors = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(jdk)) {
                    anchors.load(in, PASSWORD);
                }
                for (String alias : Collections.list(anchors.aliases())) {
                    trust.setCertificateEntry(alias, anchors.getCertificate(alias));
                }
            }
            trust.setCertificateEntry("cloud-server-stand-in-ca", ca.certificate());
            keyFile = save(keys, "cloud-keys");
            System.setProperty("javax.net.ssl.trustStore", save(trust, "cloud-trust"));
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("stubs.cloud.keystore", keyFile);
        }
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init((KeyStore) null);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trusted.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(keyManagers.getKeyManagers(), null, null);
        return server;
    }

    private static String save(KeyStore store, String name) throws Exception {
        File file = File.createTempFile(name, ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        return file.getPath();
    }
}
