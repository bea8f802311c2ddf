/*
 * Describes one product offer with price, unit and pay type strings, plus an optional Vod with its
 * own period-based price; all fields start null and setVod and getVod only store and return that
 * Vod.
 */
package com.velreren.user.passport.model;

public class Product {

	public String title = null;
	public String promotion = null;
	public Vod vod = null;
	public String content = null;
	public String pid = null;
	public String amount = null;
	public String payType = null;
	public String originPrice = null;
	public String price = null;
	public String unit = null;
	public String app_id = null;

	public void setVod(Vod data) {
		this.vod = data;
	}

	public Vod getVod() {
		return vod;
	}
}
