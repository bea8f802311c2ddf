/*
 * Four package kinds, with ordinals 0 for NO_PACKAGE through 3 for PLATINUM_PACKAGE.
 */
package com.velreren.user.vip;

/**
 * 
 * VIP 产品类型
 *
 */
public enum PackageType {
	NO_PACKAGE, GOLD_PACKAGE, SILVER_PACKAGE, PLATINUM_PACKAGE,
}
