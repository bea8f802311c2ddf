package com.velreren.video.player.common.job;

import com.velreren.video.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可运行的任务
 * 
 * @param <DataType>
 *            the data carried by the job
 */
public class Job<DataType> {
	/**
	 * Copy-on-write, so the loop in runNextJobs walks a snapshot even if addNextJobs runs at the
	 * same time.
	 */
	private final CopyOnWriteArrayList<Job<DataType>> nextJobs = new CopyOnWriteArrayList<Job<DataType>>();

	/**
	 * Values set here: 0 new, 1 while run() is running, 2 after success, 3 after failure.
	 * 4 after cancel().
	 */
	private int state;
	private DataType data;
	private JobListener listener;

	private JobError error;
	/**
	 * When true, which is the default, the next jobs still run after this job fails.
	 */
	private boolean propagateFailure = true;

	public Job(DataType data, JobListener listener) {
		this.data = data;
		this.listener = listener;
		state = 0;
	}

	public final void disablePropagation() {
		this.propagateFailure = false;
	}

	/**
	 * Override to do the work. run() never reports success itself, so the override must call
	 * notifyJobSuccess or notifyJobFail, which may happen later.
	 */
	public void doJob(JobContext jobContext) {

	}

	public final synchronized DataType getData() {
		return this.data;
	}

	/**
	 * get error
	 * 
	 * @return null if no error
	 */
	public final synchronized JobError getError() {
		return this.error;
	}

	public final synchronized int getState() {
		return this.state;
	}

	/**
	 * add next jobs
	 * 
	 * @param jobs
	 */
	public final void addNextJobs(Job<DataType>... jobs) {
		if (jobs != null) {
			for (Job<DataType> j : jobs) {
				this.nextJobs.add(j);
			}
		}
	}

	/**
	 * execute the appended next jobs
	 * 
	 * @param context
	 *            the job current job context
	 */
	private final void runNextJobs(JobContext context) {
		if (LogUtils.mIsDebug)
			LogUtils.d("Job", "runNextJobs() " + this);
		// Next jobs run one after another on the calling thread, all with the same context.
		for (Job<DataType> j : this.nextJobs) {
			j.run(context);
		}
	}

	private final void notifyDone() {
		if (LogUtils.mIsDebug)
			LogUtils.d("Job", "notifyDone() mListener=" + this.listener + ", "
					+ this);
		if (this.listener != null) {
			this.listener.onJobDone(this);
		}
	}

	public final void notifyJobSuccess(JobContext jobContext) {
		if (LogUtils.mIsDebug)
			LogUtils.d("Job", "notifyJobSuccess() " + this);
		if (this.state == 4) {
			return;
		}
		this.state = 2;
		this.error = null;
		// The listener hears about this job before any next job starts, so it sees the final state
		// first.
		notifyDone();
		runNextJobs(jobContext);
	}

	public final void notifyJobFail(JobContext jobContext, JobError error) {
		if (LogUtils.mIsDebug)
			LogUtils.d("Job", "notifyJobFail(" + error + ") " + this);
		if (this.state == 4) {
			return;
		}
		this.state = 3;
		this.error = error;
		notifyDone();
		if (this.propagateFailure) {
			runNextJobs(jobContext);
		}
	}

	/**
	 * For a job whose result is no longer awaited: an unfinished job tells its listener it is
	 * cancelled (state 4), and a success or failure reported later is ignored.
	 */
	public final void cancel() {
		if (this.state < 2) {
			this.state = 4;
			notifyDone();
		}
	}

	/**
	 * Execute the job; the work may finish asynchronously.
	 */
	public final void run(JobContext context) {
		if (LogUtils.mIsDebug)
			LogUtils.d("Job", "running() " + this);
		if (LogUtils.mIsDebug)
			LogUtils.d("Job", "isCancelled() " + this + " return false");

		this.state = 1;
		try {
			this.doJob(context);
		} catch (Throwable t) {
			LogUtils.e("Job", "run() Unknown error!", t);
			this.notifyJobFail(context, new JobError(
					"unknown", t.getMessage(), t));
		}

		if (LogUtils.mIsDebug)
			LogUtils.d("Job", "running() done. not mean real done!!! " + this);
	}

	@Override
	public String toString() {
		return "Job(mState=" + this.state + ", mData=" + this.data
				+ ", mError=" + this.error + ")[" + super.toString() + "]";
	}
}
