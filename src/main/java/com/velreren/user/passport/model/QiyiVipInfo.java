/*
 * Holds membership fields as strings and turns them into a VipMemberType or a PackageType.
 * getUserType parses vipType, surplus, status and payType to ints, with -1 for empty, and tests
 * the tiers in a fixed order; isVip then maps that result to true or false. getPackageType reads
 * vipType alone, and isExpiredMember reads status alone.
 */
package com.velreren.user.passport.model;

import com.velreren.common.StringUtils2;
import com.velreren.user.vip.PackageType;
import com.velreren.user.vip.VipMemberType;

public class QiyiVipInfo {
	/**
	 * 会员名称
	 */
	public String name = null;
	/**
	 * 会员等级
	 */
	public String level = null;
	public String vipType = null;
	/**
	 * 支付方式
	 */
	public String payType = null;
	/**
	 * 会员期限
	 */
	public String status = null;
	/**
	 * 会员类型
	 */
	public String type = null;
	/**
	 * 手机号
	 */
	public String mobile = null;
	/**
	 * 余额
	 */
	public String surplus = null;
	public DeadLine deadLine = null;

	/**
	 * Meant to take the result of getUserType; only EXPIRE_MEMBER and NO_VIP_MEMBER give false, so
	 * any other value, null included, gives true.
	 */
	public boolean isVip(VipMemberType memberType) {

		if (memberType == VipMemberType.EXPIRE_MEMBER
				|| memberType == VipMemberType.NO_VIP_MEMBER)
			return false;
		else
			return true;
	}

	public void setDeadLine(DeadLine deadline) {
		this.deadLine = deadline;
	}

	public DeadLine getDeadLine() {
		return deadLine;
	}

	/**
	 * 根据 vipType、surplus、status 和 payType 计算会员类型
	 */
	public VipMemberType getUserType() {
		// parseVipValue uses Integer.valueOf, so non-numeric text in any of these four fields
		// throws NumberFormatException here.
		int vip_type = parseVipValue(vipType);
		int surplus_value = parseVipValue(surplus);
		int status_value = parseVipValue(status);
		int payType_value = parseVipValue(payType);
		// A tier matches when status is 1 and surplus is positive or empty. Example: vipType 1,
		// status 1, surplus "0" fails GOLD; it becomes PHONE_MONTH if payType is 1 or 2, otherwise
		// VIP_MEMBER also fails on surplus 0, and it falls through to NO_VIP_MEMBER.
		if ((vip_type == 4 && surplus_value > 0 && status_value == 1)
				|| (vip_type == 4 && status_value == 1 && StringUtils2
						.isAllEmpty(surplus))) {
			return VipMemberType.PLATINUM_VIP_MEMBER;
		} else if ((vip_type == 1 && surplus_value > 0 && status_value == 1)
				|| (vip_type == 1 && status_value == 1 && StringUtils2
						.isAllEmpty(surplus))) {
			return VipMemberType.GOLD_VIP_MEMBER;
		} else if ((vip_type == 3 && surplus_value > 0 && status_value == 1)
				|| (vip_type == 3 && status_value == 1 && StringUtils2
						.isAllEmpty(surplus))) {
			return VipMemberType.SILVER_VIP_MEMBER;
		} else if (vip_type == 1 && status_value == 1
				&& (payType_value == 1 || payType_value == 2)) {
			return VipMemberType.PHONE_MONTH_VIP_MEMBER;
		} else if ((vip_type > 0 && surplus_value > 0 && status_value == 1)
				|| (vip_type > 0 && status_value == 1 && StringUtils2
						.isAllEmpty(surplus))) {
			// Catches any other positive vipType, such as 2, with status 1 and positive or empty
			// surplus.
			return VipMemberType.VIP_MEMBER;
		} else if (status_value == 2 || status_value == 0) {
			return VipMemberType.EXPIRE_MEMBER;
		} else {
			return VipMemberType.NO_VIP_MEMBER;
		}
	}

	public boolean isExpiredMember() {

		// Compares the status text as it stands, so "02" is not expired here, while getUserType
		// parses it to 2 and can return EXPIRE_MEMBER.
		if (status.equals("2") || status.equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	public PackageType getPackageType() {
		if (StringUtils2.isAllEmpty(vipType)) {
			return PackageType.NO_PACKAGE;
		}
		// Reached only with a non-empty vipType; values other than 1, 3 and 4, such as 2, give
		// NO_PACKAGE even though getUserType can report VIP_MEMBER for them.
		int result = Integer.valueOf(vipType).intValue();
		if (result == 1) {
			return PackageType.GOLD_PACKAGE;
		} else if (result == 3) {
			return PackageType.SILVER_PACKAGE;
		} else if (result == 4) {
			return PackageType.PLATINUM_PACKAGE;
		} else {
			return PackageType.NO_PACKAGE;
		}
	}

	/**
	 * Returns -1 for input that isAllEmpty reports as empty, so tests like surplus > 0 fail and
	 * the separate isAllEmpty(surplus) branches decide instead.
	 */
	private static int parseVipValue(String value) {
		if (!StringUtils2.isAllEmpty(value)) {
			return Integer.valueOf(value);
		} else {
			return -1;
		}
	}
}
