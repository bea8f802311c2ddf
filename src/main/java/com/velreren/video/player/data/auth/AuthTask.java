/*
 * Checks whether a video may play by running a PlayCheckJob followed by an M3u8FetchJob, then
 * blocks the caller until a result arrives. Both listeners write authResult and call notifyResult.
 * auth holds the object's monitor and waits in waitForResult for at most 60 seconds; the wait
 * releases the monitor so notifyResult can run. On timeout the jobs are cancelled, and any result
 * still missing becomes auth_unknown_error.
 */
package com.velreren.video.player.data.auth;

import android.content.Context;

import com.velreren.video.player.ServiceLocator;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.data.job.EmptyHolder;
import com.velreren.video.player.data.job.M3u8FetchJob;
import com.velreren.video.player.data.job.PlayCheckJob;
import com.velreren.video.player.common.job.Job;
import com.velreren.video.player.common.job.JobContext;
import com.velreren.video.player.common.job.JobListener;
import com.velreren.video.utils.LogUtils;

public final class AuthTask {
	private final Context context;
    /**
     * 任务执行（链接视频相关信息的获取）
     */
	private final JobContext jobContext;
	private final EmptyHolder holder;

	static {
		// Touches the ServiceLocator singleton once, when the class loads and before any task
		// runs.
		ServiceLocator.getInstance();
	}

	/**
	 * 构造方法
	 * @param context
	 */
	public AuthTask(Context context) {
		// Each task owns one JobContext that every auth call reuses; auth is synchronized, so
		// calls on one instance run one at a time.
		this.context = context;
		this.jobContext = new JobContext();
		this.holder = new EmptyHolder();
	}

	/**
	 * 执行播放鉴权，并等待结果。
	 *
	 * @param video 视频信息对象
	 * @return auth_success、auth_cancelled、错误码或auth_unknown_error
	 */
	public synchronized String auth(VideoInfo video) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/AuthTask", "auth(" + video + ")");
		}
		/** 检查视频信息对象是否为空 **/
		if (video == null) {
			if (LogUtils.mIsDebug) {
				LogUtils.e("PlayerSdk/AuthTask", "auth: video is null!");
			}
			return "auth_unknown_error";
		}
		/** 初始化验证结果属性authResult为null */
		this.authResult = null;

		/***
		 * 初始化用于请求函数中需要传递的参数
		 */
		String uid = "";
		String cookie = "";

		video.isPreviewOnly();

		/**
		 * 创建播放前连接网络获取视频信息的串行请求队列。<br>
		 */
		PlayCheckJob authTvIdJob = new PlayCheckJob(video, this.middleListener);
		authTvIdJob.disablePropagation();
		/**
		 * 创建m3u8连接任务
		 */
		M3u8FetchJob fetchM3u8Job = new M3u8FetchJob(video, this.endListener, uid, cookie);
		/**
		 * 追加下一个订阅者
		 */
		authTvIdJob.addNextJobs(fetchM3u8Job);

		// If the chain finishes on this thread, the listeners have already set authResult, so the
		// wait below is skipped.
		authTvIdJob.run(jobContext);

		/** 结果尚未返回时等待 **/
		if (this.authResult == null) {
			waitForResult();
		}
		// No result within the wait: the chain is cancelled and its listeners report auth_cancelled.
		if (this.authResult == null) {
			authTvIdJob.cancel();
			fetchM3u8Job.cancel();
		}
		// Still none (no listener answered, or the end job finished in no known state): an unknown error.
		if (this.authResult == null) {
			this.authResult = "auth_unknown_error";
		}

		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/AuthTask", "auth(" + video + ") return " + this.authResult);
		}

		return this.authResult;
	}

    /**
     * 在当前对象上等待结果，最多60秒
     */
	private synchronized void waitForResult() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/AuthTask", "safeWait(60000) begin.");
        }
        // The wait also ends early on a notify, a spurious wakeup or an interrupt; the interrupt
        // is only printed, so auth then goes on to cancel the jobs.
        try {
			/** SUPPRESS CHECKSTYLE MagicNumber FOR 1 LINES */
            this.wait(1000 * 60);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/AuthTask", "safeWait(60000) end.");
        }
	}

	/**
	 * 唤醒等待结果的线程
	 */
	private synchronized void notifyResult() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/AuthTask", "safeNotify() begin.");
		}
		try {
			this.notifyAll();
		} catch (IllegalMonitorStateException e) {
			LogUtils.w("PlayerSdk/AuthTask", "", e);
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/AuthTask", "safeNotify() end.");
		}
	}

	/**
	 * 中间任务（播放鉴权）的监听
	 */
	private JobListener middleListener = new JobListener() {
		@Override
		public void onJobDone(Job<?> job) {
			if (LogUtils.mIsDebug) {
				LogUtils.d("PlayerSdk/AuthTask", "mMiddleListener.onJobDone(" + job + ")");
			}
			// 4: 已取消, 3: 失败
			if (job.getState() == 4) {
				AuthTask.this.authResult = "auth_cancelled";
			} else if (job.getState() == 3) {
				if (job.getError() != null) {
					// The failed job's error code becomes the string that auth returns.
					AuthTask.this.authResult = job.getError().getCode();
				} else {
					AuthTask.this.authResult = "auth_unknown_error";
				}
			} else {
				// Any other state, such as success, sends no notify and leaves the m3u8 job's
				// listener to report the result.
				return;
			}
			notifyResult();
		}
	};

	/**
	 * 结束任务（获取m3u8）的监听
	 */
	private JobListener endListener = new JobListener() {
		@Override
		public void onJobDone(Job<?> job) {
			if (LogUtils.mIsDebug) {
				LogUtils.d("PlayerSdk/AuthTask", "mEndListener.onJobDone(" + job + ")");
			}
			// 2: 成功, 4: 已取消, 3: 失败
			if (job.getState() == 2) {
				AuthTask.this.authResult = "auth_success";
			} else if (job.getState() == 4) {
				AuthTask.this.authResult = "auth_cancelled";
			} else if (job.getState() == 3) {
				if (job.getError() != null) {
					AuthTask.this.authResult = job.getError().getCode();
				} else {
					AuthTask.this.authResult = "auth_unknown_error";
				}
			}
			// States other than these three leave authResult unchanged but still wake the waiter,
			// which then fills in auth_unknown_error if nothing else was set.
			notifyResult();
		}
	};

    /** 鉴权结果 */
	private String authResult;

}
