/*
 * Both fields start as "" so unset values read empty, not null.
 */
package com.velreren.tvapi.vrs.model;

/**
 * 每日资讯标签
 */
public class DailyLabel {
	public String id = "";
	public String name = "";
}
