/*
 * Player state values; only the stopped state is declared.
 */
package com.velreren.video.player.state;

public enum PlayerState {
PLAYER_STOP
}
