/*
 * Tracks whether the device can actually reach the internet and reports a state code from 0 to 4
 * to registered listeners. init must run first: it stores the Context and registers a receiver for
 * connectivity broadcasts. checkNetwork posts 0 at once when no network is active, otherwise it
 * starts a single background loop. The loop probes a list of URLs over HTTP, maps the outcome and
 * the link type to a code, posts it to the main thread, and repeats every 10 seconds until some
 * probe gets a 200 response. Probes are shared per URL through a task map, so overlapping rounds
 * reuse the same request.
 */
package com.velreren.video.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.velreren.tvapi.tv2.NetworkCallback;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.AsyncThreadPool;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class NetworkManager implements StateCallbacks {

	/**
	 * Probe targets: urls[0] is tried alone first, and the rest only when it fails.
	 */
	private static final String[] CHECK_URLS = new String[] { "http://www.baidu.com", "http://www.qq.com",
			"http://www.iqiyi.com", "http://www.163.com", "http://www.taobao.com", "http://www.sina.com.cn" };
	private static final TimeUnit TIMEOUT_UNIT = TimeUnit.MILLISECONDS;

	/**
	 * Single shared instance, created when the class loads.
	 */
	private static NetworkManager INSTANCE = new NetworkManager();

	private String[] urls = CHECK_URLS;
	/**
	 * Serves as each probe's connect and read timeout and as the time a round waits on its first
	 * future.
	 */
	private long timeoutMillis = 5000;
	/**
	 * Stops a second probe loop from starting; it is set under lock and cleared by the loop when
	 * it ends.
	 */
	boolean checking = false;
	// 0: 未连接, 1: wifi, 2: 移动网络, 3: wifi 无法上网, 4: 移动网络无法上网
	private int networkType = 0;
	/**
	 * Time of the last applied state change; it stays 0 until a change happens, so the first
	 * getNetworkType call always starts a check.
	 */
	private long lastUpdateTime = 0;
	private final ExecutorService executor = AsyncThreadPool.getExecutor();
	/** 网络状态监听器列表 */
	private ArrayList<StateCallbacks.StateListener> listeners = new ArrayList<StateCallbacks.StateListener>();
	/** 等待响应列表 */
	private ArrayList<NetworkCallback> pendingCallbacks = new ArrayList<NetworkCallback>();
	Context context;
	// 用来保证同步
	private final Object lock = new Object();
	/**
	 * Main-thread handler, so dispatchState and the first callback from addStateListener reach
	 * listeners on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds at most one in-flight probe per URL; an entry is added when a probe starts and removed
	 * when it finishes, so later rounds start fresh requests.
	 */
	private HashMap<String, FutureTask<Integer>> tasks = new HashMap<String, FutureTask<Integer>>();
	private final String tag = getClass().getSimpleName();
	private ConnectivityReceiver receiver;

	WifiManager wifiManager;

	private NetworkManager() {

	}

	public static NetworkManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化</p>在使用 NetworkManager 之前一定初始化。</p>建议在 Application 的 onCreate 方法中进行
	 * 
	 * @param context
	 */
	public final void init(Context context) {
		// Each call registers a new ConnectivityReceiver, and every connectivity broadcast it
		// receives triggers checkNetwork.
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		receiver = new ConnectivityReceiver();
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 获取当前网络状态，超过一小时未更新则重新检测
	 * 
	 * @return 网络状态类型
	 */
	public final int getNetworkType() {
		// Example: with lastUpdateTime 0 the difference exceeds 3,600,000 ms, so a check starts;
		// it runs in the background, so this call still returns the previous value.
		if (System.currentTimeMillis() - lastUpdateTime > 1000 * 60 * 60) {
			checkNetwork();
		}
		return networkType;
	}

	/**
	 * 网络检测是否可用
	 */
	public final void checkNetwork() {
		// 检查必须 initContext(Context context) ，否则报异常
		if (context == null) {
			throw new NullPointerException("must invoke initContext(Context context) firstly !");
		}

		// 检测移动网络和wifi是否打开
		synchronized (lock) {
			// With no active network, or one that is not available, posts state 0 and returns
			// without probing.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				dispatchState(0);
				return;
			}
		}

		// 防止多次检测
		synchronized (lock) {
			// A loop already running will report its own result, so this request simply returns.
			if (checking)
				return;
			checking = true;
		}

		AsyncThreadPool.getExecutor().execute(new Runnable() { // 在后台执行检测任务
					@Override
					public void run() {
						try {
							// Each pass probes, classifies and dispatches; after a failed pass it
							// sleeps 10 seconds and tries again, so the loop ends only on success
							// or on an exception such as an interrupt.
							while (true) {
								// 1,尝试第一个网址
								boolean b = tryFirstUrl();
								// 2,失败则继续之后的
								if (!b)
									b = retryOtherUrls();
								// 3,根据网络类型计算状态
								ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo info = cm.getActiveNetworkInfo();
								int newState = 0;

								// Example: wifi with a successful probe gives 1 and wifi with no
								// reachable URL gives 3; any other connected type gives 2 or 4;
								// without a connection the result is 0 whatever the probe said.
								if (info != null && info.isConnected()) {
									switch (info.getType()) {
										case ConnectivityManager.TYPE_WIFI :
											wifiManager.getConnectionInfo();

											newState = b ? 1 : 3;
											break;
										default : // mobile, Bluetooth, WiMax, Dun
											newState = b ? 2 : 4;
									}
								}
								// 4,向所有的监听者通知
								dispatchState(newState);
								// 如果当前检测成功则退出线程
								if (b) {
									break;
								}
								// 否则等待一段时间再检测网络
								Thread.sleep(1000 * 10);
							}

						} catch (Exception e) {
							// Any exception ends the loop, and the finally block still clears
							// checking so the next checkNetwork can start a new loop.
							e.printStackTrace();

						} finally {
							// 重置检测标志，以使再次检测
							checking = false;
						}
					}
				});
	}

	/**
	 * Waits up to timeoutMillis for the first URL; a timeout, an exception or a non-200 response
	 * all leave i at 1 and return false.
	 */
	final boolean tryFirstUrl() {
		boolean ret = false;
		long t = System.currentTimeMillis();
		// 1: 失败, 2: 成功
		int i = 1;
		try {
			FutureTask<Integer> task = getOrStartProbe(urls[0]);
			i = task.get(timeoutMillis, TIMEOUT_UNIT);
		} catch (Exception e) {
		}
		log("NetWorkManager tryConnectFirst   time  = " + (System.currentTimeMillis() - t));
		if (i == 2)
			ret = true;
		return ret;
	}

	/**
	 * Starts or reuses probes for every remaining URL at once, so they run in parallel while this
	 * method waits.
	 */
	final boolean retryOtherUrls() {
		long t = System.currentTimeMillis();
		int len = urls.length;
		ArrayList<FutureTask<Integer>> current = new ArrayList<FutureTask<Integer>>();
		for (int i = 1; i < len; ++i) {
			FutureTask<Integer> task = getOrStartProbe(urls[i]);
			current.add(task);
		}
		int n = current.size();
		// 只等待第一个任务，其余任务只取已完成的结果
		for (int i = 0; i < n; ++i) {
			try {
				if (i == 0) {
					int result = current.get(i).get(timeoutMillis, TIMEOUT_UNIT);
					if (result == 2) {
						return true;
					}
				} else {
					// Later probes have run in parallel during the first wait; any still
					// unfinished keep running and stay in tasks, so the next round reuses them
					// instead of starting new requests.
					int result2 = current.get(i).get(0, TIMEOUT_UNIT);
					if (result2 == 2) {
						return true;
					}
				}

			} catch (Exception e) {
			}
		}
		log("NetWorkManager retryOther   time  = " + (System.currentTimeMillis() - t));
		return false;
	}

	/**
	 * Holding the tasks lock across lookup and insert stops two callers from starting duplicate
	 * probes for one URL; the task is stored before it is submitted, so the removal in probe's
	 * finally block always finds it.
	 */
	private FutureTask<Integer> getOrStartProbe(final String url) {
		synchronized (tasks) {
			if (tasks.containsKey(url)) {
				return tasks.get(url);
			} else {
				FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
					public Integer call() throws Exception {
						return probe(url);
					}
				});
				tasks.put(url, task);
				executor.submit(task);
				return task;
			}
		}
	}

	/**
	 * Throws for a null listener or one already in the list; after adding, posts a first callback
	 * with old and new both equal to the current networkType, skipped if the listener is removed
	 * before it runs.
	 */
	public final void addStateListener(final StateCallbacks.StateListener listener) {
		if (listener == null)
			throw new IllegalArgumentException("when registerStateChangedListener, listener must be not null !!!");

		synchronized (lock) {
			if (listeners.contains(listener))
				throw new IllegalStateException("registerStateChangedListener has registered, must unregister firstly !");

			listeners.add(listener);
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && listeners.contains(listener)) {
					listener.onNetworkStateChanged(networkType, networkType);
				}
			}
		});
	}

	/**
	 * Unregisters a listener added by addStateListener, so the manager no longer holds it.
	 */
	public final void removeStateListener(final StateCallbacks.StateListener listener) {
		synchronized (lock) {
			listeners.remove(listener);
		}
	}

	/**
	 * Listeners hear only real changes, last-registered first, so one may remove itself during its
	 * callback without others being skipped; they are called before networkType and lastUpdateTime
	 * are updated, so reading the state inside a callback still gives the old value.
	 */
	private void dispatchState(final int state) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int oldState = networkType;
				if (networkType != state) {
					// 分发状态改变的广播
					for (int i = listeners.size() - 1; i >= 0; i--) {
						listeners.get(i).onNetworkStateChanged(oldState, state);
					}
					networkType = state;
					lastUpdateTime = System.currentTimeMillis();
				}
				// pendingCallbacks is cleared on every dispatch, whether or not the state changed.
				synchronized (lock) {
					int size = pendingCallbacks.size();
					for (int i = 0; i < size; ++i) {
						pendingCallbacks.get(i);
					}
					pendingCallbacks.clear();
				}
			}
		});
	}

	/**
	 * Returns 2 only for HTTP status 200; any other status or any exception gives 1.
	 */
	private int probe(String urlStr) {
		URL url;
		// 1: 失败, 2: 成功
		int result = 1;
		HttpURLConnection con = null;
		try {
			url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			// A path that never answers fails the probe after the round's wait, and frees its entry.
			con.setConnectTimeout((int) timeoutMillis);
			con.setReadTimeout((int) timeoutMillis);
			if (con.getResponseCode() == 200) {
				log("NetWorkManager connect internet success !!  " + urlStr);
				result = 2;
			} else {
				log("NetWorkManager connect internet failed !!  " + urlStr);
				result = 1;
			}

		} catch (Exception e) {
		} finally {
			if (con != null)
				con.disconnect();
			// Removing the entry even after a failure lets the next round start a fresh request
			// for this URL.
			synchronized (tasks) {
				tasks.remove(urlStr);
			}
		}
		return result;
	}

	private void log(String msg) {
		LogUtils.e(tag, msg);
	}

	// 监听网络状态的广播
	final class ConnectivityReceiver extends BroadcastReceiver {
		private NetworkManager networkManager;

		private ConnectivityReceiver() {
			networkManager = NetworkManager.this;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// On each connectivity broadcast it starts a full probe through checkNetwork, then
			// sets an immediate state from the link type alone: 1 for wifi, 2 for other connected
			// types and 0 otherwise, which the probe loop may later replace with 3 or 4.
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				networkManager.checkNetwork();

				int newState = 0;
				ConnectivityManager cm = (ConnectivityManager) networkManager.context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();

				if (info != null && info.isConnected()) {
					switch (info.getType()) {
						case ConnectivityManager.TYPE_WIFI :
							networkManager.wifiManager.getConnectionInfo();

							newState = 1;

							break;
						default : // mobile, Bluetooth, WiMax, Dun
							newState = 2;
					}
				}
				// Same notify-then-update order as dispatchState, but applied here at once rather
				// than posted to the handler.
				if (networkManager.networkType != newState) {
					// 分发状态改变的广播
					for (int i = networkManager.listeners.size() - 1; i >= 0; i--) {
						networkManager.listeners.get(i).onNetworkStateChanged(networkManager.networkType, newState);
					}
					networkManager.networkType = newState;
					networkManager.lastUpdateTime = System.currentTimeMillis();
				}
			}
		}
	}

	
}
