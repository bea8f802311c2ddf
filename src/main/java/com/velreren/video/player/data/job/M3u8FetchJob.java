/*
 * Requests the m3u8 address of a VideoInfo by its tvId and vid through VrsRequests, passing uid
 * and cookie. doJob only starts the asynchronous request, and the job ends when M3u8FetchCallback
 * reports back. On success the callback writes the chosen URL into the VideoInfo and calls
 * notifyJobSuccess; on failure it calls notifyJobFail with a JobError. The cookie is masked as ***
 * in every log and error message.
 */
package com.velreren.video.player.data.job;

import android.text.TextUtils;

import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.tvapi.vrs.VrsRequests;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.common.job.JobContext;
import com.velreren.video.player.common.job.JobError;
import com.velreren.video.player.common.job.JobListener;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

/**
 * 调用m3u8FromTvidVid接口，并获取M3U8地址<br />
 */
public final class M3u8FetchJob extends PlayerJobBase {
	// 访问鉴权的用户标识
	private final String uid;
	// 访问鉴权的cookie
	private final String cookie;

	public M3u8FetchJob(VideoInfo video, JobListener listener, String uid, String cookie) {
		//VideoInfo对象
		super(video, listener);
		this.uid = uid;
		this.cookie = cookie;
		if (LogUtils.mIsDebug) {
			LogUtils.d("FetchM3u8Job", "FetchM3u8Job("
					+ video
					+ ", " + uid
					+ ", " + "***" + ")");
		}
	}

	@Override
	public void doJob(JobContext jobContext) {
		LogUtils.d("FetchM3u8Job", "onRun() mUid=" + this.uid + ", mCookie=" + "***" + ", vrsTvId=" + getData().getTvId() + ", vrsVid=" + getData().getVid() + ", " + getData());
		// doJob returns before the response comes back; the JobContext travels inside the callback
		// so the result is reported against this run.
		VrsRequests.m3u8Request.requestAsync(
				new M3u8FetchCallback(jobContext), 
				PlayerSdkUtils.buildApiParams(),
				getData().getTvId(),
				getData().getVid(),
				this.uid,
				this.cookie);
	}

	/**
	 * 回调类
	 *
	 */
	final class M3u8FetchCallback extends JobCallbackBase implements ResultCallback{
		private M3u8FetchJob outerJob;// SUPPRESS CHECKSTYLE

		public M3u8FetchCallback(JobContext jobContext) {
			super(jobContext);
			this.outerJob = M3u8FetchJob.this;
		}

		@Override
		public void onSuccess(ApiResult result) {
			ApiResultM3u8 resultM3u8 = (ApiResultM3u8) result;

			if (LogUtils.mIsDebug) {
				LogUtils.d("FetchM3u8Job", "onSuccess(" + resultM3u8 + ")");
			}
			String m3u8Url = null;
			// A null response or null data still counts as success and leaves the video's URL as
			// it was.
			if (resultM3u8 != null && resultM3u8.data != null){
				M3u8Info m3u8Info = resultM3u8.data;
				// m3utx is used unless it is null or empty, in which case m3u is taken, even if it
				// is empty too.
				m3u8Url = TextUtils.isEmpty(m3u8Info.m3utx) ? m3u8Info.m3u
						: m3u8Info.m3utx;
				if (LogUtils.mIsDebug) {
					LogUtils.d("FetchM3u8Job", "onSuccess: m3u8=" + m3u8Info.m3u + ", m3u8tx=" + m3u8Info.m3utx + ", head time=" + m3u8Info.head + ", tail time=" + m3u8Info.tail + ", url="+m3u8Url);
				}
				outerJob.getData().setUrl(m3u8Url);
			}
			
			this.outerJob.notifyJobSuccess(this.getJobContext());
		}

		@Override
		public void onFailure(ApiException exception) {
			LogUtils.e("FetchM3u8Job", "onException(" + exception + ")");
			// The message lists the api name, tvId, vid, uid, the masked cookie and the exception
			// message; the error's first argument comes from exception.getDetail().
			StringBuilder sb = new StringBuilder();
			sb.append("api:");
			sb.append("m3u8FromTvidVid");
			sb.append(", tvId:");
			sb.append(this.outerJob.getData().getTvId());
			sb.append(", vid:");
			sb.append(this.outerJob.getData().getVid());
			sb.append(", uid:");
			sb.append(this.outerJob.uid);
			sb.append(", cookie:");
			sb.append("***");
			sb.append(", exception msg:");
			sb.append(exception.getMessage());
			this.outerJob.notifyJobFail(this.getJobContext(), 
					new JobError(exception.getDetail(), sb.toString(), exception));
		}
	}

}
