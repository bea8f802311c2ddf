/*
 * Runs requests through a callback pipeline, either on a pool of one or two threads or on the
 * calling thread. Both paths share performCall, which lets the callback rewrite the URL and
 * headers, times the subclass's sendRequest, and reports the body or the failure along with
 * getTag.
 */
package com.velreren.video.api.async;

import com.velreren.video.api.log.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步请求执行。
 * 这是一个抽象类，sendRequest()和getTag()需要在子类中进行实现。
 * 这里使用的是JDK的固定大小线程池（1到2个线程）执行请求。
 */
public abstract class AsyncRequester implements RequestExecutor {
	private final ExecutorService executor;

	public AsyncRequester(String name) {
		this(name, 2);
	}

	public AsyncRequester(final String name, int thread) {
		// Clamps the pool size to 1 or 2: asking for 5 threads gives 2, and 0 or a negative value
		// gives 1.
		thread = Math.min(Math.max(1, thread), 2);

		executor = Executors.newFixedThreadPool(thread, new ThreadFactory() {
			private int count = 0;

			private int amount = 0;

			@Override
			public Thread newThread(Runnable r) {
				Thread newThread = new Thread(r);
				// Threads are named after the requester with a running number, e.g. name-thread#1,
				// then name-thread#2.
				newThread.setName(name + "-thread#" + (++amount));
				newThread.setPriority(Thread.MAX_PRIORITY);
				if (count++ > 1)
					count = 0;
				return newThread;
			}
		});
	}

	/**
	 * 创建异步请求，在线程池中执行。
	 *
	 * @param url      请求URL信息
	 * @param headers  请求头
	 * @param callback 用于接受请求返回的回调
	 */
	@Override
	public final void execute(final String url, final List<String> headers, final RequestCallback callback,
	                          final boolean isPost) {
		Runnable target = new Runnable() {
			@Override
			public void run() {
				performCall(url, headers, callback, isPost);
			}
		};

		executor.execute(target);
	}

	private void performCall(String url, List<String> headers, RequestCallback callback,
	                         boolean isPost) {
		String string;
		try {
			url = callback.processUrl(url);
			Logger.log("syncCall", "url = " + url);
			headers = callback.processHeaders(headers);
			logHeaders(headers);

			long start = System.currentTimeMillis();
			string = sendRequest(url, headers, isPost);
			long time = System.currentTimeMillis() - start;

			Logger.log("syncCall(" + time + "ms)", "response is " + string);
			// This call sits inside the try, so if onSuccess itself throws, the same callback is
			// then also given onError.
			callback.onSuccess(string, getTag());
		} catch (Exception e) {
			Logger.log("syncCall", "Exception = " + e.toString());
			e.printStackTrace();
			callback.onError(e, getTag());
		} catch (Error e) {
			Logger.log("syncCall", "Error = " + e.getClass().toString());
			callback.onError(new Exception(e.fillInStackTrace()), getTag());
		}
	}

	private static void logHeaders(List<String> headers) {
		if (headers == null) {
			return;
		}

		for (String header : headers) {
			Logger.log("syncCall", "header = " + header);
		}
	}

	/**
	 * 在调用线程上直接执行请求。
	 */
	@Override
	public final void executeSync(String url, List<String> headers, RequestCallback callback,
	                               boolean encryption) {

		try {
			// The flag is passed on as isPost. This catch handles an exception thrown by the
			// callback's own onError inside performCall.
			performCall(url, headers, callback, encryption);
		} catch (Exception e) {
			callback.onError(e, getTag());
		}
	}

	protected abstract String sendRequest(String url, List<String> headers, boolean isPost)
	                                                                                       throws Exception;

	protected abstract String getTag();
}
