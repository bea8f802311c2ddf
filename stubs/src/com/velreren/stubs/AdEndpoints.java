package com.velreren.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Stand-in (not project code): a plain ad mixer. Ad services are not rebuilt; this answers the ad
 * request the SDK sends (PlayerAdApi: GET http://mixer.cupid.HOST/mixer?a=..&b=TVID&..&h=ALBUMID..)
 * in the form AdDataFetcher reads: {"ads": [{"url", "duration" (s), "playTime" (ms)}], "tracking"}.
 * An episode (b, either tv id) with a preRoll in stubs/catalog.json gets that one ad; any other gets
 * no ads. An ad not in the catalogue's "ads" has no media here: its address answers 404.
 * On the same hosts it serves each ad's media as a small playlist (/ads/NAME.m3u8, one-second
 * segments /ads/NAME/N.ts), and answers 200 to the tracking calls (/track?ad=..&event=..&duration=..),
 * which the server's log records.
 */
public final class AdEndpoints implements StandInServer.Endpoint {
    @Override
    public boolean handle(StandInServer.Request r) throws IOException {
        if (!r.host.startsWith("mixer.cupid.")) {
            return false;
        }
        String p = r.path;
        if (p.equals("/mixer")) {
            mixer(r);
        } else if (p.equals("/track")) {
            r.respond(200, "text/plain", "");
        } else if (p.startsWith("/ads/")) {
            media(r, p.substring(5));
        } else {
            r.respond(404, "text/plain", "no such ad service");
        }
        return true;
    }

    private static void mixer(StandInServer.Request r) throws IOException {
        JSONObject episode = TvApiEndpoints.episode(r.param("b"));
        String ad = episode == null ? null : episode.getString("preRoll");
        JSONObject answer = new JSONObject(true);
        JSONArray ads = new JSONArray();
        if (ad != null) {
            Integer media = TvApiEndpoints.catalog().getJSONObject("ads").getInteger(ad);
            int len = media != null ? media : 5;
            JSONObject item = new JSONObject(true);
            item.put("url", "http://" + r.host + "/ads/" + ad + ".m3u8");
            item.put("duration", len);
            item.put("playTime", len * 1000);
            ads.add(item);
            answer.put("tracking", "http://" + r.host + "/track?ad=" + ad + "&tv=" + episode.getString("tvId"));
        }
        answer.put("ads", ads);
        r.json(answer.toJSONString());
    }

    /** NAME.m3u8 lists the ad's length in one-second segments NAME/N.ts. */
    private static void media(StandInServer.Request r, String file) throws IOException {
        String ad = file.replaceAll("(\\.m3u8|/\\d+\\.ts)$", "");
        Integer len = TvApiEndpoints.catalog().getJSONObject("ads").getInteger(ad);
        if (len == null) {
            r.respond(404, "text/plain", "unknown ad");
        } else if (file.endsWith(".m3u8")) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < len; i++) {
                m3u8.append("#EXTINF:1.0,\n").append(ad).append('/').append(i).append(".ts\n");
            }
            r.respond(200, "application/vnd.apple.mpegurl", m3u8.append("#EXT-X-ENDLIST\n").toString());
        } else {
            byte[] packet = new byte[188];
            packet[0] = 0x47;
            r.respond(200, "video/mp2t", packet);
        }
    }
}
