package com.velreren.host;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.velreren.video.player.IVideoStateListener;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;

import java.util.List;

/**
 * The README's SDK example (not SDK code): plays a video of the stand-in's catalogue in a
 * FrameLayout, prints every player callback, and drives start, seek, pause, switchBitStream, stop
 * and releasePlayer, each step once the callback of the step before has come.
 */
public class PlayerExampleActivity extends Activity {
    /** The Quiet Valley 1 (album 200200, tv id 100201) of stubs/catalog.json, in high definition; the ad mixer has a pre-roll for it. */
    static final class CatalogueVideo implements IPlaybackInfo {
        public String getAlbumId() { return "200200"; }
        public String getTvId() { return "100201"; }
        public String getVid() { return "b2e1d202"; }
        public Definition getDefinition() { return Definition.DEFINITON_HIGH; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private QiyiVideoPlayer player;
    private int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        player = QiyiVideoPlayer.createVideoPlayer(this, frame, new FrameLayout.LayoutParams(-1, -1), listener);
        player.setVideo(new CatalogueVideo());
        player.start();
    }

    /** Step number after is over: the next one runs once the callback returns. */
    private void next(int after, Runnable action) {
        if (step == after) {
            step++;
            handler.post(action);
        }
    }

    private void print(String callback) {
        System.out.println("player: " + callback + " (position " + player.getCurrentPosition() + " of "
                + player.getDuration() + " ms)");
    }

    /** Prints the seconds of ads left, each second while ads play. */
    private final Runnable countDown = new Runnable() {
        public void run() {
            int left = player.getAdCountDownTimeProvider().getCountDownTime();
            if (left > 0) {
                System.out.println("player: ad countdown " + left + " s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final IVideoStateListener listener = new IVideoStateListener() {
        public void onPrepared() { print("onPrepared"); }
        public void onAdStart() { print("onAdStart"); countDown.run(); }
        public void onAdEnd() { print("onAdEnd"); }
        public void onBufferStart() { print("onBufferStart"); }
        public void onBufferEnd() { print("onBufferEnd"); }
        public void onVideoSizeChange(int width, int height) { print("onVideoSizeChange " + width + "x" + height); }
        public void onBitStreamListReady(List<Definition> defList) { print("onBitStreamListReady " + defList); }
        public void onHeaderTailerInfoReady(int head, int tail) { print("onHeaderTailerInfoReady " + head + "/" + tail + " s"); }
        public void onPlaybackBitStreamSelected(Definition def) { print("onPlaybackBitStreamSelected " + def); }
        public void onMovieComplete() { print("onMovieComplete"); }

        public void onMovieStart() {
            print("onMovieStart");
            next(0, () -> player.seek(20000));
            next(3, () -> player.stop());
        }

        public void onSeekComplete() {
            print("onSeekComplete");
            next(1, () -> player.pause());
        }

        public void onMoviePause() {
            print("onMoviePause");
            next(2, () -> player.switchBitStream(Definition.DEFINITON_720P));
        }

        public void onMovieStop() {
            print("onMovieStop");
            next(4, () -> {
                player.releasePlayer();
                finish();
            });
        }

        public boolean onError(IPlaybackInfo video, int what, String extra, String msg) {
            print("onError " + what + " " + extra + " " + msg);
            step = -1;
            handler.post(() -> {
                player.releasePlayer();
                finish();
            });
            return true;
        }
    };
}
