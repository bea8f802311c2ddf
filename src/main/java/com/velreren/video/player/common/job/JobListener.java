package com.velreren.video.player.common.job;

/**
 * Called on every success or failure report, before the job's next jobs run.
 */
public interface JobListener {
	/**
	 * called when the job is done, successfully or not
	 */
	public void onJobDone(Job<?> job);
}
