package com.velreren.tvapi.tv2.model;

/**
 * 专辑信息模型: an album, or one video of it (tvQid, vid), as the album detail answer gives it.
 */
public class Album extends Model {
	private static final long serialVersionUID = 1L;

	/** 专辑id */
	public String qpId = "";
	/** 视频id */
	public String tvQid = "";
	public String vid = "";
	public String sourceCode = "";
	public String name = "";
	public String tvPic = "";
	/** 发行时间 */
	public String time = "";
	/** 播放次数 */
	public String pCount = "";
	/** 时长 */
	public String len = "";
	public int order = -1;
	public int tvCount;
	public String tag = "";
	/** 码流列表 */
	public String stream = "";
	/** 频道 */
	public int chnId;
	public String chnName = "";
	public String startTime = "";
	public String endTime = "";
	public String playTime = "";
	public String url = "";
	public String bkt = "";
	public String area = "";
	/** 1 when the album must be bought */
	public int purchase;
	/** 1 when only this site plays it */
	public int exclusive;
	/** 1 for a series of episodes */
	public int series;
	/** 1 for a 3D album */
	public int threeD;
	/** 1 when it may be downloaded */
	public int download;
	/** 角标 */
	public String cornerMark = "";
	/** 0 for an album, 1 for a single video */
	public int type;

	public boolean isPurchase() {
		return purchase == 1;
	}

	public boolean isExclusivePlay() {
		return exclusive == 1;
	}

	public boolean isSeries() {
		return series == 1;
	}

	public boolean is3D() {
		return threeD == 1;
	}

	public boolean canDownload() {
		return download == 1;
	}

	public String getCornerMark() {
		return cornerMark;
	}

	public int getType() {
		return type;
	}
}
