/*
 * Membership kinds, each with a code from 0 to 6 that matches its declaration order.
 */
package com.velreren.user.vip;

public enum VipMemberType {
	NO_VIP_MEMBER(0), EXPIRE_MEMBER(1), VIP_MEMBER(2), GOLD_VIP_MEMBER(3), SILVER_VIP_MEMBER(4), PLATINUM_VIP_MEMBER(
			5), PHONE_MONTH_VIP_MEMBER(6);

	/**
	 * Returns a fresh array of all seven constants in declaration order.
	 */
	public static VipMemberType[] copyValues() {
		return (VipMemberType[]) values().clone();
	}

	private int code = -1;

	private VipMemberType(int code) {
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}
}
