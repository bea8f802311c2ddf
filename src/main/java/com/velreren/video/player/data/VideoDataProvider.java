/*
 * Contract for a loader that takes a VideoInfo, loads its playback data and reports each step to
 * listeners. In DefaultDataProvider, startLoad needs a video set first, and reload replaces the
 * video and restarts the load.
 */
package com.velreren.video.player.data;

import java.util.List;

public abstract interface VideoDataProvider {
    /**
     * 设置考虑加载的视频信息
     */
    void setVideoInfo(VideoInfo video);

    /**
     * 开始加载数据
     */
    void startLoad();

    /**
     * 根据新的视频信息重新加载数据
     */
    void reload(VideoInfo reloadInfo);

    /**
     * 数据的各个事件进行监听
     */
    void addListener(DataProviderListener listener);

    /**
     * 释放资源
     */
    void release();

    /**
     * The definition, selection and head/tail callbacks may arrive before the final onVideoFetched
     * or onVideoUpdated, and on early failures they are skipped.
     */
    public static interface DataProviderListener {
        void onVideoFetched(VideoInfo video);
        void onDefinitionsFetched(List<Definition> definitions);
        void onDefinitionSelected(Definition definition);
        void onHeadTail(int head, int tail);
        /**
         * On failure, errorCode carries an error code or detail.
         */
        void onVideoUpdated(VideoInfo videoInfo, String errorCode, String error);
    }
}
