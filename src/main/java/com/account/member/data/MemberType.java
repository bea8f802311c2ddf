package com.account.member.data;

/**
 * The member type a player profile reports: a super VIP or not.
 */
public enum MemberType {
	MemberTypeNone, MemberTypeSuperVip;
}
