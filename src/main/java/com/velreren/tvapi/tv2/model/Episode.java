package com.velreren.tvapi.tv2.model;

/**
 * 剧集信息模型
 */
public class Episode extends Model {
	public String tvQid = "";

	/** 剧集id */
	public String vid = "";

	/**
	 * 剧集分类<br>
	 * 1为正片
	 */
	public int type = 1;

	/** 剧集名称 */
	public String name = "";

	/** 剧集时长 */
	public String len = "";

	/** 排序位序 */
	public int order = -1;
	
	/** 图片链接 */
	public String pic = "";

	public String focus = "";

	/** 专辑名称 */
	public String albumName = "";
	
	/** 年份 */
	public String year = "";

	public Cast cast;

	/** 是否为非正片 */
	public boolean isFlower() {
		return this.type != 1;
	}
}
