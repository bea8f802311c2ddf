/*
 * Holds call parameters as a list of "key:value" strings.
 */
package com.velreren.video.api;

import java.util.LinkedList;
import java.util.List;

/**
 * 调用参数容器类
 */
public final class Params
{
	private List<String> pairs = null;

	public List<String> getPairs()
	{
		return this.pairs;
	}

	public Params()
	{
		this.pairs = new LinkedList<String>();
	}

	public Params(List<String> pairs)
	{
		// The given list is kept itself, so adds land in the caller's list; if it is null, add
		// silently does nothing.
		this.pairs = pairs;
	}

	public void add(String key, String value) {
		if (this.pairs != null)
			this.pairs.add(new StringBuilder().append(key).append(":").append(value).toString());
	}
}
