/*
 * Holds a second set of VIP details that User stores beside QiyiVipInfo; every field is a nullable
 * string and no method here interprets them.
 */
package com.velreren.user.passport.model;

public class PPSVipInfo {
	/**
	 * 等级日
	 */
	public String level_sun = null;
	/**
	 * 等级月
	 */
	public String level_moon = null;
	/**
	 * 等级星
	 */
	public String level_str = null;
	/**
	 * PPS等级
	 */
	public String pps_level = null;
	/**
	 * 免广告
	 */
	public String skip_ad = null;
	/**
	 * pps视频包天会员
	 */
	public String pps_bean = null;
	/**
	 * 状态
	 */
	public String vip_type = null;
	/**
	 * 用户id
	 */
	public String user_id = null;
	/**
	 * 到期时间
	 */
	public String vip_expire = null;
	/**
	 * 余额
	 */
	public String vip_remain_day = null;
}
