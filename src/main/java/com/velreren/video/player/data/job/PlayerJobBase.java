/*
 * Job over a VideoInfo whose default doJob succeeds at once without doing any work; subclasses
 * such as M3u8FetchJob replace doJob and report through notifyJobSuccess or notifyJobFail.
 */
package com.velreren.video.player.data.job;

import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.common.job.Job;
import com.velreren.video.player.common.job.JobContext;
import com.velreren.video.player.common.job.JobListener;

public class PlayerJobBase extends Job<VideoInfo> {
    public PlayerJobBase(VideoInfo data, JobListener listener) {
        super(data, listener);
    }

    @Override
    public void doJob(JobContext jobContext) {
        notifyJobSuccess(jobContext);
    }
}
