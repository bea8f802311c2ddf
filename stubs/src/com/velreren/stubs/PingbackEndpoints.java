package com.velreren.stubs;

import java.io.IOException;

/**
 * Stand-in (not project code): the pingback collector. Pingback URLs are "root + b?..."; every GET
 * whose path is "/b", on any host, is answered 200. StandInServer records each request in its log
 * (and the README run prints it).
 */
public final class PingbackEndpoints implements StandInServer.Endpoint {

    @Override
    public boolean handle(StandInServer.Request r) throws IOException {
        if (!"GET".equals(r.method) || !"/b".equals(r.path)) {
            return false;
        }
        r.respond(200, "text/plain", "");
        return true;
    }
}
