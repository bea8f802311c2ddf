package com.velreren.video.player.data.job;

import com.velreren.video.player.common.job.JobContext;

/**
 * Holds the JobContext that a callback reports its job's outcome through.
 */
public class JobCallbackBase {
    private final JobContext listener;

    public JobCallbackBase(JobContext listener) {
        this.listener = listener;
    }

    public final JobContext getListener() {
        return this.listener;
    }
}
