package com.velreren.video.api.call;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The HTTP client: doRequest GETs the URL with the given "Name:value" headers and returns the body;
 * an unreachable host or a status of 400 and over is thrown.
 */
public final class SimpleClient extends BaseClient {
    private final String name;

    public SimpleClient(String name) {
        super(name);
        this.name = name;
    }

    public SimpleClient(String name, int poolSize) {
        super(name, poolSize);
        this.name = name;
    }

    @Override
    protected String doRequest(String url, List<String> headers, boolean dumpRequest, long reqId) throws Exception {
        return get(url, headers);
    }

    /** One GET; also the transport of the async package's executors. */
    public static String get(String url, List<String> headers) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            if (headers != null) {
                for (String header : headers) {
                    int colon = header.indexOf(':');
                    if (colon > 0) {
                        con.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                    }
                }
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }

    @Override
    protected String getTag() {
        return name;
    }
}
