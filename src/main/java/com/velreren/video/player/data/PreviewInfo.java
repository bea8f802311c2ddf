/*
 * Declares the preview types a media item can have, plus a holder with no fields whose private
 * constructor makes create() the only way to get one.
 */
package com.velreren.video.player.data;

/**
 * 媒体试看信息
 */
public final class PreviewInfo {

    /**
     * 试看类型
     */
    public enum PreviewType {
        /** 可以播放 */
        PREVIEW_TYPE_CANPLAY,
        /** 不能播放 */
        PREVIEW_TYPE_CANNOTPLAY,
        /** 按分钟试看 */
        PREVIEW_TYPE_MINUITE,
        /** 按集试看 */
        PREVIEW_TYPE_EPISODE,
    }

    public static PreviewInfo create() {
        // 默认试看类型为可以播放
        PreviewType type = PreviewType.PREVIEW_TYPE_CANPLAY;
        return new PreviewInfo();
    }

    private PreviewInfo() {

    }
}
