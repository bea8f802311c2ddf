package com.velreren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server (not project code): answers, on this machine, for every host the SDK's URLs name.
 * stubs/hosts maps those names to 127.0.0.1 (the JVM setting -Djdk.net.hosts.file); this server
 * listens there on port 80 (http) and 443 (https, with a keytool-made self-signed key whose
 * subject alternative names are the hosts, trusted through -Djavax.net.ssl.trustStore).
 * Each area's endpoints are an {@link Endpoint} listed in ENDPOINTS.
 *
 * Start it with the README command, or in-process from a test with {@link #start()}.
 */
public final class StandInServer {

    /** One area's endpoints; handle returns false for a request that is not its own. */
    public interface Endpoint {
        boolean handle(Request request) throws IOException;
    }

    private static final Endpoint[] ENDPOINTS = {
        new AdEndpoints(),
        new PassportEndpoints(),
        new PingbackEndpoints(),
        new ProbeEndpoints(),
        new TvApiEndpoints(),
        new VrsEndpoints(),
    };

    /** Where the keytool-made key and trust store go (the surefire and run settings name them). */
    public static final File KEY_DIR = new File("target/stubs");
    private static final String PASSWORD = "changeit";
    private static final String STATE = "velreren.standin.log";
    /** The README run prints every request it answers. */
    private static boolean print;

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        print = true;
        start();
        System.out.println("stand-in server listening on 127.0.0.1:80 (http) and :443 (https)");
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM and returns the log of requests it received ("METHOD
     * http(s)://host/path?query"), which tests read. The log lives in the system properties so
     * that every class loader of the JVM sees the same one.
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> start() throws Exception {
        Properties props = System.getProperties();
        synchronized (props) {
            Object log = props.get(STATE);
            if (log != null) {
                return (List<String>) log;
            }
            List<String> received = Collections.synchronizedList(new ArrayList<String>());
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[] { http, https }) {
                server.createContext("/", exchange -> dispatch(exchange, received));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            props.put(STATE, received);
            return received;
        }
    }

    private static void dispatch(HttpExchange exchange, List<String> received) throws IOException {
        Request request = new Request(exchange);
        received.add(request.toString());
        if (print) {
            System.out.println(request);
        }
        try {
            for (Endpoint endpoint : ENDPOINTS) {
                if (endpoint.handle(request)) {
                    return;
                }
            }
            request.respond(404, "text/plain", "no stand-in for " + request);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            request.respond(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Makes the self-signed key for the hosts of stubs/hosts, and its trust store, when missing or older. */
    private static SSLContext sslContext() throws Exception {
        File hosts = new File("stubs/hosts");
        File keys = new File(KEY_DIR, "keystore.jks");
        File trust = new File(KEY_DIR, "truststore.jks");
        if (!trust.exists() || trust.lastModified() < hosts.lastModified()) {
            KEY_DIR.mkdirs();
            keys.delete();
            trust.delete();
            StringBuilder san = new StringBuilder("SAN=dns:localhost");
            for (String line : Files.readAllLines(hosts.toPath())) {
                String[] words = line.trim().split("\\s+");
                for (int i = 1; i < words.length && !line.trim().startsWith("#"); i++) {
                    san.append(",dns:").append(words[i]);
                }
            }
            File cert = new File(KEY_DIR, "standin.cer");
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in", "-ext", san.toString(), "-keystore", keys.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-alias", "standin", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                    "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
                    "-keystore", trust.getPath(), "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/keytool");
        Collections.addAll(command, args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: host, path, query and form parameters, headers, and the answer. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String host;
        public final String path;
        /** Query parameters, then form parameters of a POST body. */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final String body;
        private final boolean secure;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            secure = exchange instanceof com.sun.net.httpserver.HttpsExchange;
            parse(exchange.getRequestURI().getRawQuery());
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(method) && (type == null || type.contains("form"))) {
                parse(body);
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    params.put(key, value);
                }
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** True when the host is the given one or ends with "." + it. */
        public boolean onHost(String name) {
            return host.equals(name) || host.endsWith("." + name);
        }

        public void respond(int status, String contentType, String text) throws IOException {
            respond(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public void respond(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        public void json(String json) throws IOException {
            respond(200, "application/json; charset=utf-8", json);
        }

        @Override
        public String toString() {
            String query = exchange.getRequestURI().getRawQuery();
            return method + " " + (secure ? "https://" : "http://") + host + path + (query == null ? "" : "?" + query)
                    + ("POST".equals(method) && !body.isEmpty() ? " " + body : "")
                    + (header("Cookie") == null ? "" : " Cookie: " + header("Cookie"));
        }
    }
}
