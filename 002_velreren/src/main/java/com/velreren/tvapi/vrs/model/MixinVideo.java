package com.velreren.tvapi.vrs.model;

/**
 * 个性化推荐下的视频
 */
public class MixinVideo {
}
