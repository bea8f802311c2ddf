/*
 * Sends the video's tvId to the play-auth endpoint and turns the reply into this job's outcome,
 * reported through the JobContext given to doJob. Each run creates a PlayCheckCallback that holds
 * that context and a reference to this job. onSuccess marks the job successful without reading the
 * reply. onFailure marks it failed with a JobError built from the exception. In the auth chain,
 * the middle listener uses that error's code as the auth result.
 */
package com.velreren.video.player.data.job;

import com.velreren.tvapi.tv2.ApiEndpoints;
import com.velreren.tvapi.tv2.result.ApiResultCode;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.common.job.JobContext;
import com.velreren.video.player.common.job.JobError;
import com.velreren.video.player.common.job.JobListener;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

/**
 * Asks the server whether the tvId may be played. Success only passes the chain on to the next
 * job.
 */
public final class PlayCheckJob extends PlayerJobBase {

	public PlayCheckJob(VideoInfo video, JobListener listener) {
		super(video, listener);
	}

	/**
	 * Each run builds its own callback, so the outcome is always reported through the context
	 * passed to this call.
	 */
	@Override
	public void doJob(JobContext jobContext) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/AuthTvIdJob", 
					"onRun() albumId=" + getData().getAlbumId() + ", tvId=" + getData().getTvId());
		}
		// 联网检查播放权限
		ApiEndpoints.playAuthRequest.call(new PlayCheckCallback(jobContext), PlayerSdkUtils.buildApiParams(), getData().getTvId());
	}

	/**
	 * 播放鉴权回调
	 * 
	 *
	 */
	final class PlayCheckCallback extends JobCallbackBase implements Callback<ApiResultCode>{
		/**
		 * Set in the constructor to the enclosing job, so a reply completes the job that sent the
		 * request.
		 */
		private PlayCheckJob outerJob;// SUPPRESS CHECKSTYLE

		public PlayCheckCallback(JobContext jobContext) {
			super(jobContext);
			this.outerJob = PlayCheckJob.this;
		}

		@Override
		public void onSuccess(ApiResultCode result) {
			if (LogUtils.mIsDebug)
			{
				LogUtils.d("PlayerSdk/AuthTvIdJob", 
						"onSuccess(" + result + ")");
			}
			
			// The ApiResultCode is only logged, so any reply that reaches onSuccess counts as
			// permission to play.
			this.outerJob.notifyJobSuccess(this.getJobContext());
		}

		@Override
		public void onFailure(ApiException exception) {
			if (LogUtils.mIsDebug) {
				LogUtils.d("PlayerSdk/AuthTvIdJob", 
						"onException(" + exception + ")");
			}

				this.outerJob.getData().getPreviewInfo();
				PreviewInfo.PreviewType previewType = PreviewInfo.PreviewType.PREVIEW_TYPE_CANNOTPLAY;

				StringBuilder sb = new StringBuilder();
				sb.append("api:");
				sb.append("playCheck");
				sb.append(", albumId:");
				sb.append(this.outerJob.getData().getAlbumId());
				sb.append(", exception msg:");
				sb.append(exception.getMessage());
				// The failure code comes from exception.getDetail(). The message names the album
				// id so failed checks can be traced.
				this.outerJob.notifyJobFail(this.getJobContext(), new JobError(exception.getDetail(), sb.toString(), exception));
			
		}
	}

}
