package com.velreren.video.player.player.adapter;

/**
 * One ad of the ad answer: where its media is, its duration in seconds (reported in the tracking
 * calls) and its play time in ms (counted down while ads play).
 */
public final class AdItem {
    private final String url;
    private final int duration;
    private final int playTime;

    public AdItem(String url, int duration, int playTime) {
        this.url = url;
        this.duration = duration;
        this.playTime = playTime;
    }

    public final String getUrl() {
        return url;
    }

    public final int getDuration() {
        return duration;
    }

    public final int getPlayTime() {
        return playTime;
    }

    @Override
    public final String toString() {
        return "AdItem{url=" + url + ", duration=" + duration + ", playTime=" + playTime + "}";
    }
}
