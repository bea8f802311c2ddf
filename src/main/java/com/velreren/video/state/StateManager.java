/*
 * Process-wide singleton that keeps a lock-guarded list of network state listeners. Registering a
 * listener adds it, then tells it the current state on the Android main thread. getState reports 0
 * as both the old and the new value.
 */
package com.velreren.video.state;

import android.os.Handler;
import android.os.Looper;

import com.velreren.video.network.StateCallbacks;
import com.velreren.video.utils.AsyncThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class StateManager implements StateCallbacks {

	private static final String[] testUrls = new String[]{"http://www.baidu.com", "http://www.qq.com", "http://www.iqiyi.com", "http://www.163.com", "http://www.taobao.com", "http://www.sina.com.cn"};

	@SuppressWarnings("unused") private static final TimeUnit schedUnit = TimeUnit.MILLISECONDS;

	public static StateManager getInstance() {
		return instance;
	}

	private static StateManager instance = new StateManager();

	@SuppressWarnings("unused")
	private Executor executor = AsyncThreadPool.getExecutor();

	private final Object lock = new Object();

	@SuppressWarnings("unused")
	private final String tag = getClass().getSimpleName();

	private Handler handler = new Handler(Looper.getMainLooper());

	private ArrayList<StateCallbacks.StateListener> listeners = new ArrayList<StateCallbacks.StateListener>();

	@SuppressWarnings("unused")
	private ArrayList<String> urls = new ArrayList<String>();
	
	@SuppressWarnings("unused")
	private Map<String, Boolean> stateMap = new HashMap<String, Boolean>();

	private StateManager() {
	}
	
	public final void registerListener(final StateCallbacks.StateListener listener) {
		// Null listeners are rejected, and registering a listener that is already in the list
		// throws IllegalStateException.
		if (listener == null)
			throw new IllegalArgumentException("when registerStateChangedListener, listener must be not null !!!");

		synchronized (lock) {
			if (listeners.contains(listener))
				throw new IllegalStateException("registerStateChangedListener has registered, must unregister firstly !");

			listeners.add(listener);
		}
		// 在主线程通知新注册的监听者当前状态
		handler.post(new Runnable() {
			public final void run() {
				// The post runs later, so this only notifies the listener if it is still in the
				// list when the main thread runs it.
				if (listener != null && listeners.contains(listener)) {
					listener.onNetworkStateChanged(getState(), getState());
				}
			}
		});
	}

	/**
	 * Always returns 0, so a new listener is told the state went from 0 to 0.
	 */
	private static int getState() {
		return 0;
	}
}
