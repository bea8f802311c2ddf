package com.velreren.video.player.data;

import java.util.Comparator;

/**
 * Orders definitions by group, then by level, lowest first.
 */
public final class DefinitionComparator implements Comparator<Definition> {
	@Override
	public int compare(Definition a, Definition b) {
		int byGroup = a.getGroup().compareTo(b.getGroup());
		return byGroup != 0 ? byGroup : a.getLevel() - b.getLevel();
	}
}
