/*
 * Holds configuration as public string fields on a Model subclass, with no methods of its own, so
 * callers read and assign the fields directly.
 */
package com.velreren.tvapi.tv2.model;

/**
 * 配置模型
 *
 * Every field but verErr starts as an empty string, so an unset value reads as "" rather than
 * null.
 */
public class Cnf extends Model {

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
     * verErr has no initializer, so it stays null until assigned, while the fields around it read
     * as "".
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
    public String iseeUrl = "";
    /**
     * phoneTips is the only field preset to non-empty text, so it keeps this value unless
     * something overwrites it.
     */
    public String phoneTips = "支持Android,iPhone";
    public String playerLogo = "";
    public String playerBackColour = "";

}
