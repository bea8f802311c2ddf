/*
 * Base for request callbacks that keeps the JobContext of the run that issued the request, so the
 * outcome is reported against that run.
 */
package com.velreren.video.player.data.job;

import com.velreren.video.player.common.job.JobContext;

public class JobCallbackBase {
    private final JobContext jobContext;

    public JobCallbackBase(JobContext jobContext) {
        this.jobContext = jobContext;
    }

    public final JobContext getJobContext() {
        return this.jobContext;
    }
}
