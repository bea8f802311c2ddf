/*
 * Keeps a copy-on-write list of listeners and adds each one at most once.
 */
package com.velreren.video.player.common;

import com.velreren.video.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList<T> {
	protected final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

	/**
	 * Returns false and leaves the list unchanged when the listener is already present, so adding
	 * it a second time is a no-op.
	 */
	public final boolean addListener2(T listener) {
		boolean addSuccess = false;
		if (!listeners.contains(listener)) {
			addSuccess = listeners.addIfAbsent(listener);
		}
		if (LogUtils.mIsDebug)
			LogUtils.d("Observable<T>", "addListener(" + listener + ") return "
					+ addSuccess);
		return addSuccess;
	}

}
