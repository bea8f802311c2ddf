/*
 * A mutable VideoInfo whose album id and tv id are fixed at construction. Vid, definition, vid
 * map, URL, channel id and tail time are written later, as DefaultDataProvider's fetch task does
 * during a load. Start offset, preview, lock, DRM and quality return fixed values.
 */
package com.velreren.video.player.data;

import android.util.SparseArray;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.utils.LogUtils;

/**
 * {@link VideoInfo}的简单实现
 */
public final class SdkVideoInfo implements VideoInfo {
    private String albumId;
    private String tvId;
    private String vid;
    /**
     * May be null on input; a load then derives it from the vid.
     */
    private Definition curDefinition;
    // SparseArray is not serializable; a copy of this object has no map until a load sets one.
    private transient SparseArray<String> vidMap;
    private String url;

    /**
     * Set only when a load fetches album details; otherwise it stays 0.
     */
    private int channelId;
    private int tailTime;

    public SdkVideoInfo(String albumId, String tvId, String vid, Definition curDefinition) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.vid = vid;
        this.curDefinition = curDefinition;
    }

    /**
     * Leaves out the vid map, channel id and tail time.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + "{");
        sb.append("albumId=").append(albumId);
        sb.append(", tvId=").append(tvId);
        sb.append(", vid=").append(vid);
        sb.append(", curDefinition=").append(curDefinition);
        sb.append(", url=").append(url);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    public String getTvId() {
        return tvId;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public void setVid(String vid) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", "setVid(" + vid + ")");
        }
        this.vid = vid;
    }

    @Override
    public Definition getDefinition() {
        return curDefinition;
    }

    @Override
    public void setDefinition(Definition definition) {
        curDefinition = definition;
    }

    @Override
    public SparseArray<String> getVidMap() {
        return vidMap;
    }

    @Override
    public void setVidMap(SparseArray<String> vidMap) {
        this.vidMap = vidMap;
    }

    @Override
    public String getUrl() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", "getUrl() returns " + url);
        }

        return url;
    }

    @Override
    public void setUrl(String url) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkVideoInfo", "setUrl(" + url + ")");
        }
        this.url = url;
    }

    /**
     * Always 0, so every video starts from the beginning.
     */
    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public int getTailTime() {
        return tailTime;
    }

    @Override
    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    @Override
    public boolean isPreviewOnly() {
        return false;
    }

    /**
     * Builds a new PreviewInfo on each call, so two calls never return the same instance.
     */
    @Override
    public PreviewInfo getPreviewInfo() {
        return PreviewInfo.create();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getDrmType() {
        return 0;
    }

    @Override
    public int getQualityLevel() {
        return 0;
    }

    /**
     * Maps albumId to qpId and tvId to tvQid. The tv id is the one given at construction, not the
     * converted one, and the URL, definition, vid map and tail time are not carried over.
     */
    @Override
    public Album toAlbum() {
        Album album = new Album();
        album.qpId = this.albumId;
        album.tvQid = this.tvId;
        album.vid = this.vid;
        album.chnId = this.channelId;
        return album;
    }
}
