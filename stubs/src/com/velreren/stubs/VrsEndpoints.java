package com.velreren.stubs;

import static com.velreren.stubs.TvApiEndpoints.NOT_FOUND;
import static com.velreren.stubs.TvApiEndpoints.REFUSED;
import static com.velreren.stubs.TvApiEndpoints.UNPAID;
import static com.velreren.stubs.TvApiEndpoints.album;
import static com.velreren.stubs.TvApiEndpoints.albumInfo;
import static com.velreren.stubs.TvApiEndpoints.albumOf;
import static com.velreren.stubs.TvApiEndpoints.albumsWhere;
import static com.velreren.stubs.TvApiEndpoints.answer;
import static com.velreren.stubs.TvApiEndpoints.arg;
import static com.velreren.stubs.TvApiEndpoints.catalog;
import static com.velreren.stubs.TvApiEndpoints.episode;
import static com.velreren.stubs.TvApiEndpoints.episodeInfo;
import static com.velreren.stubs.TvApiEndpoints.fail;
import static com.velreren.stubs.TvApiEndpoints.md5;
import static com.velreren.stubs.TvApiEndpoints.page;
import static com.velreren.stubs.TvApiEndpoints.toInt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in (not project code) for the VRS services, answering the URLs of vrs.request.VrsUrls from
 * stubs/catalog.json (videoservice.example and partnertv.example hosts):
 * - the play address (cache.m. .../tmts/TVID/VID/?t=..&sc=..: the episode's vids per definition,
 *   head and tail, and its playlist on this server), and the playlists themselves
 *   (data.video. .../videos/VID.m3u8, ten-second segments .../videos/VID/N.ts);
 * - the lists: channel tables, labels and play lists, recommendations, mixin videos, daily labels,
 *   package content, init movie, VV scale; live addresses (.../liven/ID: the live channel's streams);
 * - user records and collection (setrc/getrc/..., subscribe/getqd/...), kept per user (auth cookie
 *   or ckuid) in memory, and the keepalive interval;
 * - VIP authorisation and the VIP check: a plain stand-in that always answers not VIP (UNPAID).
 * Unknown ids answer NOT_FOUND.
 */
public final class VrsEndpoints implements StandInServer.Endpoint {
    /** user -> tv id -> record, newest last */
    private static final Map<String, Map<String, JSONObject>> RECORDS = new LinkedHashMap<>();
    /** user -> album id -> collected album */
    private static final Map<String, Map<String, JSONObject>> COLLECTION = new LinkedHashMap<>();

    @Override
    public boolean handle(StandInServer.Request r) throws IOException {
        String host = r.host.replace("partnertv.example", "videoservice.example");
        String p = r.path;
        if (host.equals("cache.m.videoservice.example") && p.startsWith("/tmts/")) {
            playAddress(r, p.split("/"));
        } else if (host.equals("data.video.videosite.example") || host.equals("data.video.videoservice.example")) {
            playlist(r, p);
        } else if (host.equals("cache.video.videosite.example") || host.equals("cache.video.videoservice.example")
                || host.equals("data2.itv.videoservice.example") || host.equals("p13n.videoservice.example")) {
            lists(r, p, p.split("/"));
        } else if (p.endsWith("/services/contentBuy.action")) {
            packageContent(r);
        } else if (p.endsWith("/ck.action") || p.endsWith("/user/secure_check_vip.action")) {
            fail(r, UNPAID, "not a VIP");
        } else if (p.startsWith("/apis/cmonitor/")) {
            keepalive(r, p);
        } else if (host.endsWith("rcd.videoservice.example")) {
            records(r, p.substring(p.lastIndexOf('/') + 1), user(r, "auth", "ckuid"));
        } else if (host.equals("subscription.videoservice.example") || host.endsWith("lwl.videoservice.example")) {
            collection(r, p);
        } else {
            return false;
        }
        return true;
    }

    /** .../tmts/TVID/VID/ (either tv id); the vid must be one of the episode's. */
    private static void playAddress(StandInServer.Request r, String[] p) throws IOException {
        JSONObject episode = p.length > 3 ? episode(p[2]) : null;
        JSONObject vids = episode == null ? null : episode.getJSONObject("vids");
        if (vids == null || !vids.containsValue(p[3])) {
            fail(r, NOT_FOUND, "unknown video");
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("vid", p[3]);
        JSONArray vidl = new JSONArray();
        for (Map.Entry<String, Object> e : vids.entrySet()) {
            JSONObject vid = new JSONObject(true);
            vid.put("vd", Integer.parseInt(e.getKey()));
            vid.put("vid", e.getValue());
            vidl.add(vid);
        }
        data.put("vidl", vidl);
        String url = "http://data.video.videosite.example/videos/" + p[3] + ".m3u8";
        data.put("m3u", url);
        data.put("m3utx", url);
        data.put("head", episode.getString("head"));
        data.put("tail", episode.getString("tail"));
        answer(r, data);
    }

    /** VID.m3u8 lists the episode's length in ten-second segments VID/N.ts. */
    private static void playlist(StandInServer.Request r, String p) throws IOException {
        String name = p.substring(p.lastIndexOf('/') + 1);
        String vid = p.endsWith(".m3u8") ? name.substring(0, name.length() - 5) : p.replaceAll(".*/videos/([^/]+)/.*", "$1");
        JSONObject episode = null;
        for (Object o : catalog().getJSONArray("albums")) {
            for (Object e : ((JSONObject) o).getJSONArray("episodes")) {
                if (((JSONObject) e).getJSONObject("vids").containsValue(vid)) {
                    episode = (JSONObject) e;
                }
            }
        }
        int len = episode == null ? 0 : episode.getIntValue("len");
        if (episode == null || !(p.endsWith(".m3u8") || p.matches(".*/\\d+\\.ts") && toInt(name.replace(".ts", ""), -1) * 10 < len)) {
            r.respond(404, "text/plain", "unknown video");
        } else if (p.endsWith(".m3u8")) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i * 10 < len; i++) {
                m3u8.append("#EXTINF:").append(Math.min(10, len - i * 10)).append(".0,\n").append(vid).append('/').append(i).append(".ts\n");
            }
            r.respond(200, "application/vnd.apple.mpegurl", m3u8.append("#EXT-X-ENDLIST\n").toString());
        } else {
            // Each segment is answered with a single 188-byte MPEG-TS packet whose only set byte
            // is the 0x47 sync byte, whatever its index. The playlist still advertises up to ten
            // seconds for that segment. A real service's segments carry that much encoded media,
            // but these hold no audio or video, so a player gets no frames from them.
            byte[] packet = new byte[188];
            packet[0] = 0x47;
            r.respond(200, "video/mp2t", packet);
        }
    }

    /** The catalogue's lists, by the path of the request. */
    private static void lists(StandInServer.Request r, String p, String[] a) throws IOException {
        if (p.startsWith("/itv/ichannel/3/")) {
            JSONObject channel = channel(a[4]);
            if (channel == null) {
                fail(r, NOT_FOUND, "unknown channel");
            } else {
                answer(r, a.length > 5 ? albumsWhere("labels", null, "\"" + a[5] + "\"") : channel.getJSONArray("labels"));
            }
        } else if (p.startsWith("/itv/ichannel/") || p.startsWith("/cs/")) {
            answer(r, catalog().getJSONArray("channels"));
        } else if (p.startsWith("/itv/plst/") || p.startsWith("/pls/")) {
            JSONArray lists = new JSONArray();
            for (Object o : catalog().getJSONArray("playLists")) {
                JSONObject list = (JSONObject) o;
                if (p.startsWith("/itv/plst/") ? list.getString("id").equals(a[3]) : list.getString("chnId").equals(a[2])) {
                    lists.add(list);
                }
            }
            if (lists.isEmpty()) {
                fail(r, NOT_FOUND, "unknown play list");
            } else {
                answer(r, lists);
            }
        } else if (p.startsWith("/recommend/")) {
            String channel = r.param("channelId");
            JSONArray albums = channel.isEmpty() ? albumsWhere("id", null, "") : albumsWhere("chnId", channel, null);
            answer(r, page(albums, r.param("page"), r.params.containsKey("size") ? r.param("size") : r.param("themeSize")));
        } else if (p.startsWith("/mixin/videos")) {
            JSONArray videos = new JSONArray();
            for (String tvId : r.param("tvIds").split(",")) {
                JSONObject episode = episode(tvId);
                if (episode != null) {
                    videos.add(episodeInfo(episode));
                }
            }
            r.json(videos.toJSONString());
        } else if (p.startsWith("/config/tv/pop")) {
            r.json(catalog().getJSONArray("dailyLabels").toJSONString());
        } else if (p.startsWith("/movie_p13n/set_init")) {
            JSONArray albums = new JSONArray();
            for (String id : r.param("entity_ids").split(",")) {
                if (album(id) != null) {
                    albums.add(albumInfo(album(id)));
                }
            }
            answer(r, albums);
        } else if (p.startsWith("/liven/")) {
            for (Object o : catalog().getJSONArray("liveChannels")) {
                if (((JSONObject) o).getString("id").equals(arg(a, 2))) {
                    JSONObject data = new JSONObject();
                    data.put("streams", ((JSONObject) o).getJSONArray("streams"));
                    answer(r, data);
                    return;
                }
            }
            fail(r, NOT_FOUND, "unknown live channel");
        } else if (p.startsWith("/pc/pr/")) {
            JSONObject album = album(a[3]);
            if (album == null) {
                fail(r, NOT_FOUND, "unknown album");
            } else {
                answer(r, album.getJSONObject("vvScale"));
            }
        } else {
            fail(r, NOT_FOUND, "unknown list");
        }
    }

    private static JSONObject channel(String id) throws IOException {
        for (Object c : catalog().getJSONArray("channels")) {
            if (((JSONObject) c).getString("id").equals(id)) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    /** contentBuy.action?aid=..: the album's videos, which its package holds. */
    private static void packageContent(StandInServer.Request r) throws IOException {
        JSONObject album = album(r.param("aid"));
        if (album == null) {
            fail(r, NOT_FOUND, "unknown album");
            return;
        }
        JSONArray videos = new JSONArray();
        for (Object e : album.getJSONArray("episodes")) {
            videos.add(episodeInfo((JSONObject) e));
        }
        answer(r, videos);
    }

    private static void keepalive(StandInServer.Request r, String p) throws IOException {
        if (r.param("authcookie").isEmpty()) {
            fail(r, REFUSED, "no auth cookie");
        } else if (p.endsWith("/keepalive_interval.action")) {
            JSONObject data = new JSONObject();
            data.put("interval", catalog().getIntValue("keepaliveInterval"));
            answer(r, data);
        } else {
            answer(r, new JSONObject());
        }
    }

    /** Play records: setrc, getrc/getallrc, getdetail, getalbumrc, getalbumrcs, delrc, delall, merge. */
    private static void records(StandInServer.Request r, String action, String user) throws IOException {
        synchronized (RECORDS) {
            Map<String, JSONObject> mine = RECORDS.computeIfAbsent(user, u -> new LinkedHashMap<>());
            JSONObject episode = episode(r.param("tvId"));
            if (user.isEmpty()) {
                fail(r, REFUSED, "no user");
            } else if (action.equals("setrc")) {
                if (episode == null) {
                    fail(r, NOT_FOUND, "unknown tv id");
                    return;
                }
                JSONObject record = episodeInfo(episode);
                record.put("albumId", albumOf(episode).getString("id"));
                record.put("videoPlayTime", r.param("videoPlayTime"));
                mine.remove(episode.getString("tvId"));
                mine.put(episode.getString("tvId"), record);
                answer(r, new JSONObject());
            } else if (action.equals("getrc") || action.equals("getallrc") || action.equals("getUpdateReminder")) {
                JSONArray list = new JSONArray();
                for (JSONObject record : mine.values()) {
                    list.add(0, record);
                }
                int size = toInt(r.param("limit"), toInt(r.param("pageSize"), toInt(r.param("number"), list.size())));
                answer(r, page(list, r.param("pageNum"), String.valueOf(size)));
            } else if (action.equals("getdetail") || action.equals("getalbumrc") || action.equals("getalbumrcs")) {
                JSONArray list = new JSONArray();
                for (JSONObject record : mine.values()) {
                    if (record.getString("tvId").equals(r.param("tvId"))
                            || ("," + r.param("albumId") + r.param("albumIds") + ",").contains("," + record.getString("albumId") + ",")) {
                        list.add(record);
                    }
                }
                answer(r, list);
            } else if (action.equals("delrc")) {
                mine.remove(episode == null ? "" : episode.getString("tvId"));
                answer(r, new JSONObject());
            } else if (action.equals("delall")) {
                mine.clear();
                answer(r, new JSONObject());
            } else if (action.equals("merge")) {
                mine.putAll(RECORDS.computeIfAbsent(r.param("ckuid"), u -> new LinkedHashMap<>()));
                answer(r, new JSONObject());
            } else {
                fail(r, NOT_FOUND, "unknown action");
            }
        }
    }

    /**
     * Collection: subscribe/unsubscribe/isSubscribed (the album is subKey), getqd (the list),
     * deleteAllSubscriptions and uwl/merge. Changes need antiCsrf = md5 of the user.
     */
    private static void collection(StandInServer.Request r, String p) throws IOException {
        String user = user(r, "authcookie", "ckuid");
        synchronized (COLLECTION) {
            Map<String, JSONObject> mine = COLLECTION.computeIfAbsent(user, u -> new LinkedHashMap<>());
            boolean change = !p.endsWith("/getqd") && !p.endsWith("/isSubscribed.action");
            JSONObject album = album(r.param("subKey"));
            if (user.isEmpty() || change && !r.param("antiCsrf").equals(md5(user))) {
                fail(r, REFUSED, "no user or a wrong antiCsrf");
            } else if (p.endsWith("/subscribe.action") || p.endsWith("/unsubscribe.action") || p.endsWith("/isSubscribed.action")) {
                if (album == null) {
                    fail(r, NOT_FOUND, "unknown album");
                } else if (p.endsWith("/isSubscribed.action")) {
                    answer(r, mine.containsKey(album.getString("id")));
                } else if (p.endsWith("/unsubscribe.action")) {
                    mine.remove(album.getString("id"));
                    answer(r, new JSONObject());
                } else {
                    JSONObject entry = albumInfo(album);
                    entry.put("subType", r.param("subType"));
                    mine.put(album.getString("id"), entry);
                    answer(r, new JSONObject());
                }
            } else if (p.endsWith("/getqd")) {
                answer(r, page(new JSONArray(new ArrayList<Object>(mine.values())), r.param("page"), r.param("pageSize")));
            } else if (p.endsWith("/deleteAllSubscriptions.action")) {
                mine.clear();
                answer(r, new JSONObject());
            } else if (p.endsWith("/uwl/merge")) {
                mine.putAll(COLLECTION.computeIfAbsent(r.param("ckuid"), u -> new LinkedHashMap<>()));
                answer(r, new JSONObject());
            } else {
                fail(r, NOT_FOUND, "unknown action");
            }
        }
    }

    /** The user a record or collection request names: its auth cookie, else its ckuid. */
    private static String user(StandInServer.Request r, String auth, String cookieUser) {
        return !r.param(auth).isEmpty() ? r.param(auth) : r.param(cookieUser);
    }
}
