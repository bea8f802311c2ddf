package com.velreren.vip.model;

/**
 * VIP档位类型
 */
public enum VipType {

	/**
	 * Levels are explicit, 0 through 6, so reordering constants leaves getValue values unchanged.
	 */
	NO_VIP_MEMBER(0), EXPIRE_MEMBER(1), VIP_MEMBER(2), GOLD_VIP_MEMBER(3), SILVER_VIP_MEMBER(
			4), PLATINUM_VIP_MEMBER(5), PHONE_MONTH_VIP_MEMBER(6);

	private int level = -1;

	private VipType(int level) {
		this.level = level;
	}

	public final int getValue() {
		return this.level;
	}
}
