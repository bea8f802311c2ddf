package com.velreren.video.state;

/**
 * A listener for the player's info and subtitle events.
 */
public interface PlayerEventListener {
}
