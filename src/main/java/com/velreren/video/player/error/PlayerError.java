package com.velreren.video.player.error;

/**
 * An error as StateNotifier reports it: its type and the detail within that type.
 */
public final class PlayerError {
	private final ErrorType type;
	private final ErrorType.Detail detailType;

	public PlayerError(ErrorType type, ErrorType.Detail detailType) {
		this.type = type;
		this.detailType = detailType;
	}

	public final ErrorType getType() {
		return type;
	}

	public final ErrorType.Detail getDetailType() {
		return detailType;
	}
}
