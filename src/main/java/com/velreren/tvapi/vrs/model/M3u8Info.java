package com.velreren.tvapi.vrs.model;

import java.util.List;

/**
 * 播放地址信息: the vid asked for, the vids of every definition, the play addresses and the
 * head and tail times (seconds, as text).
 */
public class M3u8Info {
	public String vid = "";
	public List<Vid> vidl;
	public String m3u = "";
	public String m3utx = "";
	public String head = "";
	public String tail = "";
}
