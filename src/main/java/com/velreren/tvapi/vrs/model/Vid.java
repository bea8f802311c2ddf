package com.velreren.tvapi.vrs.model;

/**
 * One definition's vid; vd is the definition code.
 */
public class Vid {
	public int vd;
	public String vid = "";
}
