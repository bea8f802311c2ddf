/*
 * Picks one Definition from the list given to the constructor. getMostSuitableDefinition first
 * calls findSuitableGroup, which takes the first group in PREFERRED_GROUPS that any definition
 * belongs to. It then calls findClosestInGroup, which sorts that group's definitions by level and
 * returns the highest level not above the requested one, or the lowest level when every level is
 * above it. The list is read again on every call and is not copied.
 */
package com.velreren.video.player.data;

import com.velreren.video.player.data.Definition.Group;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public final class DefinitionSelector {
	private List<Definition> definitions;

	/** 是否开启智能分辨率 */
	private Boolean autoDefinition = true;

	public DefinitionSelector(List<Definition> definitions) {
		this.definitions = definitions;
	}

	//优先匹配的组
	private static final Group[] PREFERRED_GROUPS = { Group.NORMAL,Group.DOLBY, Group.H265 };
	/**
	 * 选择支持的码率集合
	 */
	private Group findSuitableGroup() {
		// Stays null when none of the preferred groups occurs, which includes an empty list.
		Group suitableGroup = null;

		//选择支持的码率组
		HashSet<Group> allGroups = new HashSet<Group>();
		for (Definition definition : definitions) {
			allGroups.add(definition.getGroup());
		}

		// based on preferred order, find the group which
		// is the most suitable
		for (Group group : PREFERRED_GROUPS) {
			if (allGroups.contains(group)) {
				suitableGroup = group;
				break;
			}
		}

		return suitableGroup;
	}

	/**
	 * 在组中根据设置的分辨率找出最接近的分辨率
	 * 
	 * @param group
	 * @param theSetting
	 */
	private Definition findClosestInGroup(Group group,Definition theSetting) {
		// With levels 1, 3 and 5, a setting of 4 keeps 1, then 3, and stops at 5, giving 3. A
		// setting of 5 stops on the exact match. A setting of 0 meets 1 while closest is still
		// null, so it returns 1. A setting of 9 ends on 5. An empty group returns null.
		Definition closest = null;
		ArrayList<Definition> groupDefinitions = new ArrayList<Definition>();
		for (Definition d : this.definitions) {
			if (d.getGroup() == group) {
				groupDefinitions.add(d);
			}
		}

		Collections.sort(groupDefinitions, new Comparator<Definition>() {
			public int compare(Definition a, Definition b) {
				return a.getLevel() - b.getLevel();
			}
		});

		for (Definition d : groupDefinitions) {
			int delta = theSetting.getLevel() - d.getLevel();
			if (delta == 0) {
				closest = d;
				break;
			} else if (delta > 0) {
				closest = d;
			} else {
				if(closest == null) {
					closest = d;
				}
				break;
			}
		}

		return closest;
	}

	/**
	 * 由definitions获取最合适的Definition，分组的优先顺序见PREFERRED_GROUPS
	 * @param definition
	 */
	public Definition getMostSuitableDefinition(Definition definition) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/Data/VideoDefinition", ">> getMostSuitableDefinition: all="
					+ this.toString() + ", setting=" + definition + ", autoDefinition=" + autoDefinition);
		}

		Group suitableGroup = findSuitableGroup();

		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/Data/VideoDefinition", "getMostSuitableDefinition: suitable group=" + suitableGroup);
		}


		Definition closestInGroup = findClosestInGroup(suitableGroup, definition);

		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/Data/VideoDefinition", "<< getMostSuitableDefinition: closest in group=" + closestInGroup);
		}

		return closestInGroup;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VideoDefinition{");
		if (definitions != null) {
			for (Definition d : definitions) {
				sb.append(d.toString() + ", ");
			}
		}
		sb.append("}");

		return sb.toString();
	}
}
