package com.velreren.video.player.player.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.video.api.call.SimpleClient;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ads of one video through the strategy's AdFetcher and sends their tracking calls.
 * The ad answer is {"ads": [{"url", "duration" (s), "playTime" (ms)}], "tracking": address}; each
 * tracking call is a GET of that address with the event and the ad's duration added. The calls are
 * queued and sent by flush().
 */
public final class AdDataFetcher {
    private static final String TAG = "AdDataFetcher";

    private final IHybridPlayer.AdFetcher adFetcher;
    private final VideoInfo video;
    private final String appVersion;
    private final String mac;
    private String tracking;
    private final List<String> pending = new ArrayList<String>();

    public AdDataFetcher(IHybridPlayer.AdFetcher adFetcher, VideoInfo video, String appVersion, String mac) {
        this.adFetcher = adFetcher;
        this.video = video;
        this.appVersion = appVersion;
        this.mac = mac;
    }

    /**
     * Blocks until the ad answer is there. Returns null when there is no fetcher or no answer, or
     * the answer cannot be read.
     */
    public final AdData fetch(int totalPlayTime, int samples) {
        if (adFetcher == null) {
            return null;
        }
        String definition = video.getDefinition() != null ? String.valueOf(video.getDefinition().getValue()) : "";
        String json = adFetcher.fetchAd(video.getAlbumId(), String.valueOf(video.getChannelId()), video.getTvId(),
                video.getVid(), definition, mac, appVersion);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "fetch(" + totalPlayTime + ", " + samples + ") answer=" + json);
        }
        if (json == null) {
            return null;
        }
        try {
            JSONObject answer = JSONObject.parseObject(json);
            JSONArray ads = answer.getJSONArray("ads");
            tracking = answer.getString("tracking");
            AdData data = new AdData();
            for (int i = 0; ads != null && i < ads.size(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                data.add(new AdItem(ad.getString("url"), ad.getIntValue("duration"), ad.getIntValue("playTime")));
            }
            return data;
        } catch (Exception e) {
            LogUtils.w(TAG, "fetch: no ad data", e);
            return null;
        }
    }

    public final void sendStart(int duration) {
        track("start", duration);
    }

    public final void sendFirstQuartile(int duration) {
        track("firstQuartile", duration);
    }

    public final void sendMidpoint(int duration) {
        track("midpoint", duration);
    }

    public final void sendThirdQuartile(int duration) {
        track("thirdQuartile", duration);
    }

    public final void sendComplete(int duration) {
        track("complete", duration);
    }

    public final void sendError(int duration) {
        track("error", duration);
    }

    private synchronized void track(String event, int duration) {
        if (tracking != null) {
            pending.add(tracking + (tracking.contains("?") ? "&" : "?") + "event=" + event + "&duration=" + duration);
        }
    }

    /**
     * Sends the queued tracking calls on a worker thread.
     */
    public final synchronized void flush() {
        final List<String> urls = new ArrayList<String>(pending);
        pending.clear();
        if (urls.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        SimpleClient.get(url, null);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "flush: " + url + " failed", e);
                    }
                }
            }
        }, "ad-tracking").start();
    }
}
