/*
 * Price details for one product: pid, prices, period and unit, all nullable strings.
 */
package com.velreren.user.passport.model;

public class Vod {

	public String pid = null;
	public String originPrice = null;
	public String price = null;
	public String period = null;
	public String unit = null;
}
