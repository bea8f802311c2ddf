package com.velreren.video.player.data;

/**
 * A stream definition: the vd code of a stream (getValue), its group and its level within the
 * group (a higher level is a sharper picture).
 */
public enum Definition {
	DEFINITON_STANDARD(1, Group.NORMAL, 1),
	DEFINITON_HIGH(2, Group.NORMAL, 2),
	DEFINITON_720P(4, Group.NORMAL, 3),
	DEFINITON_1080P(5, Group.NORMAL, 4),
	DEFINITON_DOLBY_720P(14, Group.DOLBY, 3),
	DEFINITON_DOLBY_1080P(15, Group.DOLBY, 4),
	DEFINITON_H265_720P(24, Group.H265, 3),
	DEFINITON_H265_1080P(25, Group.H265, 4);

	public enum Group {
		NORMAL, DOLBY, H265;
	}

	private final int value;
	private final Group group;
	private final int level;

	Definition(int value, Group group, int level) {
		this.value = value;
		this.group = group;
		this.level = level;
	}

	/**
	 * The definition of a vd code, or null for a code that is not known.
	 */
	public static Definition get(int value) {
		for (Definition definition : values()) {
			if (definition.value == value) {
				return definition;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}

	public Group getGroup() {
		return group;
	}

	public int getLevel() {
		return level;
	}
}
