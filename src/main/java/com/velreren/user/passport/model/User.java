/*
 * Holds a user's profile strings, login cookies and up to two VIP records, and answers membership
 * questions by delegating to qiyi_vip. Each membership method first checks qiyi_vip for null and
 * then returns a fixed default: false, NO_VIP_MEMBER, NO_PACKAGE or INVALID. pps_vip and userinfo
 * are only stored and returned.
 */
package com.velreren.user.passport.model;

import com.velreren.user.vip.PackageType;
import com.velreren.user.vip.ValidityState;
import com.velreren.user.vip.VipMemberType;

public class User {
    public String uid = null;
    public String email = null;
    public String uname = null;
    public String phone = null;
    public String birthday = null;
    public String gender = null;
    public String province = null;
    public String city = null;
    public String work = null;
    public String edu = null;
    /**
     * 行业
     */
    public String industry = null;
    /**
     * icon
     */
    public String icon = null;
    /**
     * 自我介绍
     */
    public String self_intro = null;
    /**
     * 真实姓名
     */
    public String real_name = null;
    /**
     * 个人链接
     */
    public String personal_url = null;

    /**
     * cookie_qencry
     */
    public String cookie_qencry = null;
    public String login_state = null;

    public QiyiVipInfo qiyi_vip = null;
    public PPSVipInfo pps_vip = null;
    public CommonUserInfo userinfo = null;
    public String authcookie = null;

    public void setQiyi_Vip_Info(QiyiVipInfo data) {
        this.qiyi_vip = data;
    }

    public QiyiVipInfo getQiyiVipInfo() {
        return qiyi_vip;
    }

    public void setPPS_Vip_Info(PPSVipInfo data) {
        this.pps_vip = data;
    }

    public PPSVipInfo getPPSVipInfo() {
        return pps_vip;
    }

    public void setUserInfo(CommonUserInfo data) {
        this.userinfo = data;
    }

    public CommonUserInfo getUserInfo() {
        return userinfo;
    }

    public boolean isVipMember() {
        if (qiyi_vip == null)
            return false;

        VipMemberType memberType = qiyi_vip.getUserType();
        // Computes the member type once and passes it back into isVip, so the answer follows
        // getUserType's tier order.
        return qiyi_vip.isVip(memberType) ? true : false;
    }

    public VipMemberType getUserType() {
        if (qiyi_vip == null)
            return VipMemberType.NO_VIP_MEMBER;
        return qiyi_vip.getUserType();
    }

    public PackageType getPackageType() {
        if (qiyi_vip == null)
            return PackageType.NO_PACKAGE;
        return qiyi_vip.getPackageType();
    }

    public boolean isExpiredMember() {
        if (qiyi_vip == null)
            return false;
        // Status 0 and 2 both count as expired here, while getTimePeriod reports status 2 as
        // LOCKED and status 0 as INVALID.
        return qiyi_vip.isExpiredMember();
    }

    public ValidityState getTimePeriod() {
        // A type of "0" returns INVALID before status is read; otherwise status 1, 2 and 3 map to
        // VALID, LOCKED and OVERDUE, and anything else, including 0, maps to INVALID.
        if (qiyi_vip == null || qiyi_vip.type.equals("0"))
            return ValidityState.INVALID;
        if (qiyi_vip.status.equals("1"))
            return ValidityState.VALID;
        else if (qiyi_vip.status.equals("2"))
            return ValidityState.LOCKED;
        else if (qiyi_vip.status.equals("3"))
            return ValidityState.OVERDUE;
        else
            return ValidityState.INVALID;
    }
}
