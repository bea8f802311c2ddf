/*
 * Passes a seek to the player held by an SdkController and reports it to an optional
 * OnSeekListener.
 */
package com.velreren.video.player.playback;

import com.velreren.video.player.controller.SdkController;
import com.velreren.video.player.project.ui.OnSeekListener;
import com.velreren.video.utils.LogUtils;

public final class SeekController
{
    private SdkController player;
    private OnSeekListener view;
    
    SeekController(final SdkController player) {
        super();
        this.player = player;
    }
    
    public final void setView(final OnSeekListener view) {
        this.view = view;
    }
    
    /**
     * n is reported as the seek start; n2 is both the player's target and the reported end. Both
     * listener calls happen at once, not after the player finishes, and a null player or view just
     * skips its part.
     */
    public final void seekTo(final int n, final int n2) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkController", "performSeekTo(" + n + "," + n2 + ")");
        }
        if (this.player.player != null) {
            this.player.player.seekTo(n2);
        }
        if (this.view != null) {
            this.view.onSeekStart(null, n);
            this.view.onSeekEnd(null, n2);
        }
    }
}
