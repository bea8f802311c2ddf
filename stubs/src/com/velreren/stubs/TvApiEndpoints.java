package com.velreren.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Stand-in (not project code) for the TV API ("tv2") on data2.itv.videoservice.example and
 * data2.itv.partnertv.example, paths /itv/NAME/ARGS as tv2.config.ApiPaths builds them: the device
 * check (devRegister/TOKEN/SIGN: an auth id derived from the token and an API key from that, refused
 * when the token names no device id or app key), the play flag, album detail (by album id or either
 * tv id; it and the play check need that API key in the apiKey header),
 * the lists (channels, albums of a channel, search, episodes, hot and recommended words, person
 * search), push, gray test, the VRS-to-converted tv id and the play check (a paid album answers
 * UNPAID). Everything comes from stubs/catalog.json; unknown ids answer NOT_FOUND. It also holds
 * the catalogue helpers that VrsEndpoints uses.
 */
public final class TvApiEndpoints implements StandInServer.Endpoint {
    static final String OK = "A00000";
    static final String NOT_FOUND = "E000013";
    static final String UNPAID = "E000012";
    static final String REFUSED = "E000020";

    private static JSONObject catalog;

    @Override
    public boolean handle(StandInServer.Request r) throws IOException {
        if (!(r.onHost("data2.itv.videoservice.example") || r.onHost("data2.itv.partnertv.example"))
                || !r.path.startsWith("/itv/")) {
            return false;
        }
        String[] a = r.path.substring("/itv/".length()).split("/");
        for (int i = 1; i < a.length; i++) {
            a[i] = URLDecoder.decode(a[i], "UTF-8");
        }
        switch (a[0]) {
            case "devRegister":
                deviceCheck(r);
                return true;
            case "playFlag":
                answer(r, true);
                return true;
            case "albumInfo":
                if (keyed(r, arg(a, 1))) {
                    albumDetail(r, arg(a, 2));
                }
                return true;
            case "channelList":
                answer(r, catalog().getJSONArray("channels"));
                return true;
            case "albumList":
                answer(r, page(albumsWhere("chnId", arg(a, 2), null), arg(a, 3), arg(a, 4)));
                return true;
            case "search":
                answer(r, page(albumsWhere("name", null, arg(a, 2)), arg(a, 3), arg(a, 4)));
                return true;
            case "personSearch":
                answer(r, page(albumsWhere("cast", null, arg(a, 2)), arg(a, 3), arg(a, 4)));
                return true;
            case "episodeList":
                episodes(r, arg(a, 2), arg(a, 3), arg(a, 4));
                return true;
            case "vrsEpisodeList":
                episodes(r, arg(a, 3), arg(a, 4), arg(a, 5));
                return true;
            case "hotWords":
            case "recommendWords":
                words(r, a[0].equals("hotWords") ? "" : arg(a, 2));
                return true;
            case "pushAlbumAction":
            case "grayTest":
                answer(r, new JSONObject());
                return true;
            case "vrsTvId2TvQid":
                JSONObject episode = episode(arg(a, 1));
                if (episode == null) {
                    fail(r, NOT_FOUND, "unknown tv id");
                } else {
                    answer(r, episode.getString("tvQid"));
                }
                return true;
            case "playCheck":
                if (keyed(r, arg(a, 1))) {
                    playCheck(r, arg(a, 2));
                }
                return true;
            default:
                return false;
        }
    }

    /** The apiKey header must be the key the device check gave with the URL's auth id. */
    private static boolean keyed(StandInServer.Request r, String authId) throws IOException {
        if (!md5("apiKey|" + authId).equals(r.header("apiKey"))) {
            fail(r, REFUSED, "no session");
            return false;
        }
        return true;
    }

    /** The token is Base64 of "reversed device id/app key/version". */
    private static void deviceCheck(StandInServer.Request r) throws IOException {
        String rest = r.path.substring("/itv/devRegister/".length());
        String token = rest.contains("/") ? rest.substring(0, rest.lastIndexOf('/')) : "";
        String[] parts;
        try {
            parts = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).split("/", -1);
        } catch (IllegalArgumentException e) {
            parts = new String[0];
        }
        if (parts.length < 3 || parts[0].isEmpty() || parts[1].isEmpty()) {
            fail(r, REFUSED, "unknown device");
            return;
        }
        JSONObject data = new JSONObject(true);
        String authId = md5("authId|" + token);
        data.put("apiKey", md5("apiKey|" + authId));
        data.put("authId", authId);
        data.put("hide", "0");
        data.put("ip", r.exchange.getRemoteAddress().getAddress().getHostAddress());
        answer(r, data);
    }

    /** An album id answers the album with its first episode; a tv id the album with that episode. */
    private static void albumDetail(StandInServer.Request r, String id) throws IOException {
        JSONObject album = album(id);
        JSONObject episode = album != null ? album.getJSONArray("episodes").getJSONObject(0) : episode(id);
        if (album == null && episode != null) {
            album = albumOf(episode);
        }
        if (episode == null) {
            fail(r, NOT_FOUND, "unknown album");
            return;
        }
        JSONObject data = albumInfo(album);
        data.put("tvQid", episode.getString("tvQid"));
        data.put("vid", defaultVid(episode));
        data.put("len", episode.getString("len"));
        data.put("order", episode.getIntValue("order"));
        data.put("type", album(id) == null ? 1 : 0);
        answer(r, data);
    }

    private static void episodes(StandInServer.Request r, String albumId, String page, String size)
            throws IOException {
        JSONObject album = album(albumId);
        if (album == null) {
            fail(r, NOT_FOUND, "unknown album");
            return;
        }
        JSONArray list = new JSONArray();
        for (Object o : album.getJSONArray("episodes")) {
            list.add(episodeInfo((JSONObject) o));
        }
        answer(r, page(list, page, size));
    }

    private static void words(StandInServer.Request r, String key) throws IOException {
        JSONArray list = new JSONArray();
        for (Object word : catalog().getJSONArray("hotWords")) {
            if (((String) word).contains(key.toLowerCase())) {
                list.add(word);
            }
        }
        answer(r, list);
    }

    private static void playCheck(StandInServer.Request r, String tvId) throws IOException {
        JSONObject episode = episode(tvId);
        if (episode == null) {
            fail(r, NOT_FOUND, "unknown tv id");
        } else if (albumOf(episode).getIntValue("purchase") == 1) {
            fail(r, UNPAID, "the album is not paid for");
        } else {
            answer(r, new JSONObject());
        }
    }

    // --- the catalogue, shared with VrsEndpoints

    static synchronized JSONObject catalog() throws IOException {
        if (catalog == null) {
            catalog = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/catalog.json")),
                    StandardCharsets.UTF_8));
        }
        return catalog;
    }

    static JSONObject album(String id) throws IOException {
        for (Object o : catalog().getJSONArray("albums")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** By its VRS tv id or its converted tv id. */
    static JSONObject episode(String tvId) throws IOException {
        for (Object o : catalog().getJSONArray("albums")) {
            for (Object e : ((JSONObject) o).getJSONArray("episodes")) {
                JSONObject episode = (JSONObject) e;
                if (episode.getString("tvId").equals(tvId) || episode.getString("tvQid").equals(tvId)) {
                    return episode;
                }
            }
        }
        return null;
    }

    static JSONObject albumOf(JSONObject episode) throws IOException {
        for (Object o : catalog().getJSONArray("albums")) {
            if (((JSONObject) o).getJSONArray("episodes").contains(episode)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Albums whose field equals value, or (with a key) contains the key, ignoring case. */
    static JSONArray albumsWhere(String field, String value, String key) throws IOException {
        JSONArray list = new JSONArray();
        for (Object o : catalog().getJSONArray("albums")) {
            String text = String.valueOf(((JSONObject) o).get(field));
            if (value != null ? text.equals(value) : text.toLowerCase().contains(key.toLowerCase())) {
                list.add(albumInfo((JSONObject) o));
            }
        }
        return list;
    }

    static JSONObject albumInfo(JSONObject album) throws IOException {
        JSONObject a = new JSONObject(true);
        a.put("qpId", album.getString("id"));
        a.put("name", album.getString("name"));
        a.put("chnId", album.getIntValue("chnId"));
        for (Object c : catalog().getJSONArray("channels")) {
            if (((JSONObject) c).getIntValue("id") == album.getIntValue("chnId")) {
                a.put("chnName", ((JSONObject) c).getString("name"));
            }
        }
        a.put("time", album.getString("time"));
        a.put("purchase", album.getIntValue("purchase"));
        a.put("tvCount", album.getJSONArray("episodes").size());
        a.put("series", album.getJSONArray("episodes").size() > 1 ? 1 : 0);
        return a;
    }

    static JSONObject episodeInfo(JSONObject episode) throws IOException {
        JSONObject e = new JSONObject(true);
        e.put("tvId", episode.getString("tvId"));
        e.put("tvQid", episode.getString("tvQid"));
        e.put("vid", defaultVid(episode));
        e.put("name", episode.getString("name"));
        e.put("len", episode.getString("len"));
        e.put("order", episode.getIntValue("order"));
        e.put("albumName", albumOf(episode).getString("name"));
        return e;
    }

    /** The vid of definition 2 when there is one, else the first. */
    static String defaultVid(JSONObject episode) {
        JSONObject vids = episode.getJSONObject("vids");
        return vids.containsKey("2") ? vids.getString("2") : vids.getString(vids.keySet().iterator().next());
    }

    /** Page numbers count from 1; a missing page or size gives the whole list. */
    static JSONArray page(JSONArray list, String page, String size) {
        int p = toInt(page, 1);
        int n = toInt(size, list.size());
        JSONArray out = new JSONArray();
        for (int i = (p - 1) * n; i >= 0 && i < list.size() && i < p * n; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String arg(String[] args, int i) {
        return i < args.length ? args[i] : "";
    }

    static void answer(StandInServer.Request r, Object data) throws IOException {
        JSONObject result = new JSONObject(true);
        result.put("code", OK);
        result.put("msg", "");
        result.put("data", data);
        r.json(result.toJSONString());
    }

    static void fail(StandInServer.Request r, String code, String msg) throws IOException {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", msg);
        r.json(result.toJSONString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
