/*
 * Holder for three icon strings s, m and l, null by default.
 */
package com.velreren.user.passport.model;

public class IconList {
	public String s;
	public String m;
	public String l;
}
