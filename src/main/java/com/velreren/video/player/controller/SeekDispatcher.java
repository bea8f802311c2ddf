/*
 * Performs a seek on the controller's current player and reports it to one optional OnSeekListener
 * as a start and end pair. The controller owns one instance, used by its seekTo and handed to its
 * event dispatcher.
 */
package com.velreren.video.player.controller;

import com.velreren.video.player.project.ui.OnSeekListener;
import com.velreren.video.utils.LogUtils;

public final class SeekDispatcher {
    /**
     * Replaces any earlier listener; null turns reporting off.
     */
    public final void setListener(OnSeekListener listener) {
        mListener = listener;
    }

    /**
     * Example: at 10000 ms, seeking to 25000 calls seekTo(25000), then onSeekStart(null, 10000)
     * and onSeekEnd(null, 25000). The listener is told even when there is no player.
     */
    public final void performSeekTo(int start, int progress) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "performSeekTo(" + start + "," + progress + ")");
        }

        // Actual seek.
        if (mController.player != null) {
            mController.player.seekTo(progress);
        }

        if (mListener != null) {
            mListener.onSeekStart(null, start);
            mListener.onSeekEnd(null, progress);
        }
    }

    private OnSeekListener mListener;
    /**
     * The player is read at each call, so the dispatcher follows release.
     */
    private SdkController mController;

    SeekDispatcher(SdkController controller) {
        mController = controller;
    }

    private static final String TAG = "PlayerSdk/SdkController";
}
