package com.velreren.video.player.common;

import android.os.Handler;
import android.os.Looper;

import com.velreren.video.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells each listener once when the playback position reaches its hint. While started, the
 * position is read from the provider every half second on the main looper.
 */
public final class HintController {
	public interface HintProvider {
		int getPosition();
	}

	public interface HintListener {
		void onHintReach(int position);
	}

	private static final int POLL_MS = 500;

	private final HintProvider provider;
	/** Each listener's hint in ms; -1 while it has none or once it has fired. */
	private final Map<HintListener, Integer> hints = new LinkedHashMap<HintListener, Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			int position = provider.getPosition();
			Map<HintListener, Integer> reached = new LinkedHashMap<HintListener, Integer>();
			for (Map.Entry<HintListener, Integer> hint : hints.entrySet()) {
				if (hint.getValue() >= 0 && position >= hint.getValue()) {
					reached.put(hint.getKey(), hint.getValue());
					hint.setValue(-1);
				}
			}
			// listeners may set hints or reset from inside the callback
			for (Map.Entry<HintListener, Integer> hint : reached.entrySet()) {
				if (LogUtils.mIsDebug) {
					LogUtils.d("HintController", "onHintReach(" + hint.getValue() + ") position=" + position);
				}
				hint.getKey().onHintReach(hint.getValue());
			}
			if (started) {
				handler.postDelayed(this, POLL_MS);
			}
		}
	};

	public HintController(HintProvider provider) {
		this.provider = provider;
	}

	/** Registers a listener; it hears nothing until setHint gives it a position. */
	public void setListener(HintListener listener) {
		if (!hints.containsKey(listener)) {
			hints.put(listener, -1);
		}
	}

	public void setHint(int position, HintListener listener) {
		hints.put(listener, position);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.postDelayed(poll, POLL_MS);
		}
	}

	public void pause() {
		started = false;
		handler.removeCallbacks(poll);
	}

	/** Stops and forgets every hint. */
	public void reset() {
		pause();
		hints.clear();
	}
}
