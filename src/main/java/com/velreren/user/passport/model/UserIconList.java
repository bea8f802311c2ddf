/*
 * Wraps one IconList under the field name icon_list.
 */
package com.velreren.user.passport.model;

public class UserIconList {
	public IconList icon_list;
}
