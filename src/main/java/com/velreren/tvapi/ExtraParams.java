package com.velreren.tvapi;

import java.util.LinkedList;
import java.util.List;

/**
 * The extra request headers ("name:value") that the caller's parameters add to the TV API and VRS
 * requests. They are process-wide: put sets one (replacing an earlier value of the same name),
 * and a request that is handed an ExtraParams object sends all of them after its own headers.
 */
public class ExtraParams {
	private static final List<String> params = new LinkedList<String>();

	public static synchronized void put(String name, String value) {
		String prefix = name + ":";
		for (int i = 0; i < params.size(); i++) {
			if (params.get(i).startsWith(prefix)) {
				params.remove(i);
				break;
			}
		}
		params.add(prefix + value);
	}

	public static synchronized List<String> getParams() {
		return new LinkedList<String>(params);
	}
}
