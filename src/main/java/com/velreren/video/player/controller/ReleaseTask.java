/*
 * Holds one controller and one player, both fixed at construction, and detaches that player from
 * the controller's dispatcher when run; SdkController posts it to the main thread.
 */
package com.velreren.video.player.controller;

import com.velreren.video.player.player.IHybridPlayer;

// Detaches a released player from the controller's event dispatcher.
final class ReleaseTask implements Runnable {
    ReleaseTask(SdkController component, IHybridPlayer player) {
        mController = component;
        mPlayer = player;
    }

    @Override
    public final void run() {
        mController.dispatcher.detachPlayer(mPlayer);
    }

    private SdkController mController;
    private IHybridPlayer mPlayer;
}
