package com.velreren.video.player.data;

import android.util.SparseArray;

import com.velreren.tvapi.tv2.model.Album;

import java.io.Serializable;

/**
 * <pre>
 * 视频信息对象, 供外界传入播放视频的必要信息以及取得播放器加载到的视频信息
 * </pre>
 */
public abstract interface VideoInfo extends Serializable {
    /**
     * 获取媒体对应的专辑Id
     *
     * @return 专辑Id串
     */
    String getAlbumId();

    /**
     * 获取视频的tv id
     *
     * @return 媒体的tv id
     */
    String getTvId();

    /**
     * 获取视频的vid
     *
     * @return 媒体的Vid
     */
    String getVid();

    /**
     * The provider sets this to the vid of the chosen definition, which may differ from the vid
     * passed in.
     */
    void setVid(String vid);

    /**
     * <pre>
     * 获取当前播放的码流
     * 数据加载完成后由{@link VideoDataProvider}通过调用
     * {@link #setDefinition(Definition)}更新
     * </pre>
     *
     * @return 当前播放码流
     */
    Definition getDefinition();

    void setDefinition(Definition definition);

    /**
     * <pre>
     * 获取媒体码流表
     * 该值在数据加载完成后由{@link VideoDataProvider}通过{@link #setVidMap(SparseArray)}设置
     * </pre>
     *
     * @return 码流表
     */
    SparseArray<String> getVidMap();

    /**
     * Keys are vd codes from the stream response, values the vid for each code.
     */
    void setVidMap(SparseArray<String> vidMap);

    /**
     * 获取媒体M3U8地址
     *
     * @return M3U8播放地址
     */
    String getUrl();

    /**
     * Set to m3utx when present, otherwise m3u.
     */
    void setUrl(String url);

    /**
     * 获取默认起播位置
     *
     * @return 默认播放开始时间
     */
    int getStartOffset();

    /**
     * 获取所播媒体所属的频道Id
     *
     * @return 媒体所在频道
     */
    int getChannelId();

    /**
     * Set from the album only when the album lookup runs.
     */
    void setChannelId(int channelId);

    /**
     * The tail time of the stream in seconds, as the data provider got it with the play address
     * (-1 when missing); 0 before a load.
     */
    int getTailTime();

    void setTailTime(int tailTime);

    /**
     * 是否只拿到试看信息
     */
    boolean isPreviewOnly();

    /**
     * 获取试看信息
     */
    PreviewInfo getPreviewInfo();

    /**
     * 视频是否是锁定状态
     */
    boolean isLocked();

    /**
     * 数字版权保护类型(Digital Rights Management Type)
     */
    int getDrmType();

    int getQualityLevel();

    Album toAlbum();
}
