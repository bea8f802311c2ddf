/*
 * Declares read-only accessors for a playback item's tv, album and video ids and its definition
 * level, and extends Serializable.
 */
package com.velreren.video.player.data;

import java.io.Serializable;

public interface IPlaybackInfo extends Serializable {

    /**
     * 获取tv id
     */
    public String getTvId();

    /**
     * 获取专辑id
     */
    public String getAlbumId();

    /**
     * 获取视频id
     */
    public String getVid();

    /**
     * 获取码率等级
     * 
     * @return 码率等级
     */
    public Definition getDefinition();

}
