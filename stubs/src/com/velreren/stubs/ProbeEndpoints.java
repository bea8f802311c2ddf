package com.velreren.stubs;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in (not project code): the public sites that NetworkManager probes to tell whether the
 * network reaches the internet. Each answers 200 with a small page naming the host, or, while a
 * test has set {@link #setAnswering} false (an internet that is not reached), 503.
 */
public final class ProbeEndpoints implements StandInServer.Endpoint {
    private static final List<String> HOSTS = Arrays.asList("www.baidu.com", "www.qq.com", "www.163.com",
            "www.taobao.com", "www.sina.com.cn");
    private static final String SILENT = "stand-in.probes.silent";

    /** Kept in a system property, as the server may run under another class loader than the test's. */
    public static void setAnswering(boolean answering) {
        System.setProperty(SILENT, String.valueOf(!answering));
    }

    @Override
    public boolean handle(StandInServer.Request r) throws IOException {
        if (!HOSTS.contains(r.host)) {
            return false;
        }
        if (Boolean.getBoolean(SILENT)) {
            r.respond(503, "text/plain", "");
            return true;
        }
        r.respond(200, "text/html; charset=utf-8", "<html><body>" + r.host + "</body></html>");
        return true;
    }
}
