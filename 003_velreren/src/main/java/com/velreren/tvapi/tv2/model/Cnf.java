package com.velreren.tvapi.tv2.model;

/**
 * 配置模型
 *
 */
public class Cnf extends Model {
	/**
	 * Fields start as empty strings, so a key missing from the response reads as "" and not null.
	 */
	public String startLoading = "";

	public String playLoading = "";

	public String openAcc = "";

	public String mulCtr = "";

	public String mulVip = "";

	public String platCnt = "";

	public String iChn = "";

	/** 帮助中心 */
	public String faq = "";

	public String bootUrl = "";

	public String playUrl = "";

	public String defUrl = "";

	public String name = "";

	public String desc = "";

	public String headUrl = "";

	public String waterUrl = "";

	public String servUrl = "";

	/** 可扩展设置 */
	public String other = "";
	
	public String exit = "";
	
	/**
	 * Unlike the other fields, this stays null unless the response sets it.
	 */
	public String verErr;
	
	public String devErr = "";
	
	public String preOver = "";
	
	public String utime = "";
	
	public String ctime = "";

	public String pinfo = "";
	
	public String ncinfo = "";
	
	/** 是否免流 */
	public String free = "";
	
	/** 免流用户详细信息 */
	public String ftinfo = "";
	
	public String phone = "";
	
	public String ad = "";
}
