package com.velreren.video.player.project.ui;

import android.view.View;

/**
 * A seek made by the user: its start and end positions, in ms.
 */
public interface OnSeekListener {
	void onSeekStart(View view, int progress);

	void onSeekEnd(View view, int progress);
}
