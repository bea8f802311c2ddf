package com.velreren.tvapi.vrs.model;

import com.velreren.tvapi.tv2.model.Episode;

/**
 * 个性化推荐下的视频: a video's fields, with its VRS tv id.
 */
public class MixinVideo extends Episode {
	public String tvId = "";
}
