/*
 * Fans player events out to many listeners. attachPlayer installs this one object in all seven
 * listener slots of an IHybridPlayer. Each callback then walks the listeners collection inherited
 * from ListenerList and forwards the event to every entry that implements the matching interface.
 * Listeners are registered through the typed addListener overloads, which all pass to
 * addListener2. User seeks from a SeekDispatcher come in through the OnSeekListener methods and
 * take the same path, and detachPlayer clears the same seven slots.
 */
package com.velreren.video.player.controller;

import android.view.View;

import com.velreren.video.player.common.ListenerList;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.project.ui.OnSeekListener;

/**
 * Installs itself as every listener of the attached player and hands each event on to the added
 * listeners of that kind, and to the user seeks of a SeekDispatcher.
 */
final class PlayerEventDispatcher extends ListenerList<Object> implements IHybridPlayer.StateChangedListener,
		IHybridPlayer.SeekChangedListener, IHybridPlayer.BufferChangedListener,
		IHybridPlayer.BitStreamChangedListener, IHybridPlayer.VideoSizeChangedListener,
		IHybridPlayer.PreprocessListener, IHybridPlayer.PlayNextListener, OnSeekListener {

	/**
	 * Dispatch goes by instanceof, not by the overload used, so an object that implements several
	 * of these interfaces gets every matching kind of event after one registration. Passing such
	 * an object needs a cast to pick one overload, or the call is ambiguous.
	 */
	final void addListener(IHybridPlayer.StateChangedListener listener) {
		addListener2(listener);
	}

	final void addListener(IHybridPlayer.SeekChangedListener listener) {
		addListener2(listener);
	}

	final void addListener(IHybridPlayer.BufferChangedListener listener) {
		addListener2(listener);
	}

	final void addListener(IHybridPlayer.BitStreamChangedListener listener) {
		addListener2(listener);
	}

	final void addListener(IHybridPlayer.VideoSizeChangedListener listener) {
		addListener2(listener);
	}

	final void addListener(IHybridPlayer.PreprocessListener listener) {
		addListener2(listener);
	}

	final void addListener(OnSeekListener listener) {
		addListener2(listener);
	}

	/**
	 * A null player is ignored; otherwise this dispatcher is passed to each of the seven setters.
	 */
	final void attachPlayer(IHybridPlayer player) {
		if (player != null) {
			setPlayerListeners(player, this);
		}
	}

	/**
	 * Passes null to the same seven setters. The argument should be the attached player, since
	 * nothing here records which player that was.
	 */
	final void detachPlayer(IHybridPlayer player) {
		if (player != null) {
			setPlayerListeners(player, null);
		}
	}

	/**
	 * attachPlayer and detachPlayer share this list of setters, so a slot added here is both
	 * installed and cleared. A null dispatcher is how detach is expressed.
	 */
	private static void setPlayerListeners(IHybridPlayer player, PlayerEventDispatcher dispatcher) {
		player.setOnStateChangedListener(dispatcher);
		player.setOnSeekChangedListener(dispatcher);
		player.setOnBufferChangedListener(dispatcher);
		player.setOnBitStreamChangedListener(dispatcher);
		player.setOnVideoSizeChangedListener(dispatcher);
		player.setOnPreprocessListener(dispatcher);
		player.setOnPlayNextListener(dispatcher);
	}

	/** User seeks made through the SeekDispatcher reach the OnSeekListeners. */
	final void setSeekDispatcher(SeekDispatcher seekDispatcher) {
		// A null seekDispatcher throws NullPointerException here, unlike the null check in
		// attachPlayer.
		seekDispatcher.setListener(this);
	}

	@Override
	public void onPreparing(IHybridPlayer player) {
		// Forwarded to each StateChangedListener in the iteration order of listeners; the other
		// callbacks below follow the same pattern with their own interface.
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onPreparing(player);
			}
		}
	}

	@Override
	public void onPrepared(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onPrepared(player);
			}
		}
	}

	@Override
	public void onAdStart(IHybridPlayer player, boolean isPlaying) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onAdStart(player, isPlaying);
			}
		}
	}

	@Override
	public void onAdEnd(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onAdEnd(player);
			}
		}
	}

	@Override
	public void onStarted(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onStarted(player);
			}
		}
	}

	@Override
	public void onPaused(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onPaused(player);
			}
		}
	}

	@Override
	public void onCompleted(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onCompleted(player);
			}
		}
	}

	@Override
	public void onStopping(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onStopping(player);
			}
		}
	}

	@Override
	public void onStopped(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				((IHybridPlayer.StateChangedListener) l).onStopped(player);
			}
		}
	}

	@Override
	public boolean onError(IHybridPlayer player, VideoInfo video, int what, String extra, String desc) {
		boolean handled = false;
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.StateChangedListener) {
				// The |= operator does not short-circuit, so every StateChangedListener still sees
				// the error after one has returned true.
				handled |= ((IHybridPlayer.StateChangedListener) l).onError(player, video, what, extra, desc);
			}
		}
		// True when any listener handled the error, and false when none did or none is registered;
		// for example, results false, true, false give true.
		return handled;
	}

	/**
	 * Seeks reported by the player go to SeekChangedListeners. The View-taking onSeekStart further
	 * down carries user seeks to OnSeekListeners, and the two overloads differ by their first
	 * parameter type.
	 */
	@Override
	public void onSeekStart(IHybridPlayer player, int seekTime) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.SeekChangedListener) {
				((IHybridPlayer.SeekChangedListener) l).onSeekStart(player, seekTime);
			}
		}
	}

	@Override
	public void onSeekEnd(IHybridPlayer player, int seekTime) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.SeekChangedListener) {
				((IHybridPlayer.SeekChangedListener) l).onSeekEnd(player, seekTime);
			}
		}
	}

	@Override
	public void onBufferStart(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.BufferChangedListener) {
				((IHybridPlayer.BufferChangedListener) l).onBufferStart(player);
			}
		}
	}

	@Override
	public void onBufferEnd(IHybridPlayer player) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.BufferChangedListener) {
				((IHybridPlayer.BufferChangedListener) l).onBufferEnd(player);
			}
		}
	}

	@Override
	public void onBitStreamChanging(IHybridPlayer player, int oldBitStream, int newBitStream) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.BitStreamChangedListener) {
				((IHybridPlayer.BitStreamChangedListener) l).onBitStreamChanging(player, oldBitStream, newBitStream);
			}
		}
	}

	@Override
	public void onBitStreamChanged(IHybridPlayer player, int bitStream) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.BitStreamChangedListener) {
				((IHybridPlayer.BitStreamChangedListener) l).onBitStreamChanged(player, bitStream);
			}
		}
	}

	@Override
	public void onVideoSizeChanged(IHybridPlayer player, int videoWidth, int videoHeight) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.VideoSizeChangedListener) {
				((IHybridPlayer.VideoSizeChangedListener) l).onVideoSizeChanged(player, videoWidth, videoHeight);
			}
		}
	}

	@Override
	public void onPreprocessBegin(IHybridPlayer player, VideoInfo video) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.PreprocessListener) {
				((IHybridPlayer.PreprocessListener) l).onPreprocessBegin(player, video);
			}
		}
	}

	@Override
	public void onPreprocessEnd(IHybridPlayer player, VideoInfo video, String result) {
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.PreprocessListener) {
				((IHybridPlayer.PreprocessListener) l).onPreprocessEnd(player, video, result);
			}
		}
	}

	@Override
	public void onPlayNext(IHybridPlayer player, VideoInfo next) {
		// No addListener overload takes a PlayNextListener, so a listener reached here was
		// registered through another overload and also implements this interface.
		for (Object l : listeners) {
			if (l instanceof IHybridPlayer.PlayNextListener) {
				((IHybridPlayer.PlayNextListener) l).onPlayNext(player, next);
			}
		}
	}

	/**
	 * Reached through the SeekDispatcher given to setSeekDispatcher, with view and progress
	 * forwarded unchanged.
	 */
	@Override
	public void onSeekStart(View view, int progress) {
		for (Object l : listeners) {
			if (l instanceof OnSeekListener) {
				((OnSeekListener) l).onSeekStart(view, progress);
			}
		}
	}

	@Override
	public void onSeekEnd(View view, int progress) {
		for (Object l : listeners) {
			if (l instanceof OnSeekListener) {
				((OnSeekListener) l).onSeekEnd(view, progress);
			}
		}
	}
}
