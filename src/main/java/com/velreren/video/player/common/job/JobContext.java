/*
 * An empty type passed to job runs; it holds no state.
 */
package com.velreren.video.player.common.job;

public final class JobContext {
}
