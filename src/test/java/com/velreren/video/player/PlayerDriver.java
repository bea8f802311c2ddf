package com.velreren.video.player;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import com.velreren.host.PlayerExampleHost;
import com.velreren.stubs.StandInServer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.utils.PlayerSdkUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

/**
 * Test helper: a player in an Activity's FrameLayout with the host's part done (stand-in server,
 * media info, surface), a listener that records every callback (the data ones come on a worker
 * thread), and waits on those callbacks.
 */
public class PlayerDriver implements IVideoStateListener {
    /** A video of stubs/catalog.json. */
    public static final class Video implements IPlaybackInfo {
        private final String albumId, tvId, vid;
        private final Definition definition;

        public Video(String albumId, String tvId, String vid, Definition definition) {
            this.albumId = albumId;
            this.tvId = tvId;
            this.vid = vid;
            this.definition = definition;
        }

        public String getAlbumId() { return albumId; }
        public String getTvId() { return tvId; }
        public String getVid() { return vid; }
        public Definition getDefinition() { return definition; }
    }

    public static final Video HARBOUR = new Video("200100", "100101", "a1f0c202", Definition.DEFINITON_HIGH);
    public static final Video VALLEY_2 = new Video("200200", "100202", "b2e2d202", Definition.DEFINITON_HIGH);
    /** Their ad mixer stand-in has a pre-roll before each: a playable one, and one whose media is gone. */
    public static final Video VALLEY_1_AD = new Video("200200", "100201", "b2e1d202", Definition.DEFINITON_HIGH);
    public static final Video VALLEY_3_BROKEN_AD = new Video("200200", "100203", "b2e3d202", Definition.DEFINITON_HIGH);
    public static final Video NIGHT_PAID = new Video("200300", "100301", "c3f0e302", Definition.DEFINITON_HIGH);

    public final List<String> log;
    public final List<String> events = new CopyOnWriteArrayList<String>();
    public final List<ShadowMediaPlayer> mediaPlayers = new ArrayList<ShadowMediaPlayer>();
    public final FrameLayout frame;
    public QiyiVideoPlayer player;
    public int errorWhat;
    /** The time (ms) that passes on the main looper at each wait step. */
    public long tick;
    private int seen;
    /** The log's size when this driver was made: its test's requests come after. */
    private final int from;

    public PlayerDriver() throws Exception {
        log = StandInServer.start();
        from = log.size();
        PlayerExampleHost.giveMediaInfo();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> mediaPlayers.add(shadow));
        PlayerSdkUtils.setDisplayMode(QiyiVideoPlayer.DisplayMode.MODE_ORIGINAL);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
    }

    /** Creates the player through the four-argument overload and creates its surface. */
    public QiyiVideoPlayer create() {
        return surface(QiyiVideoPlayer.createVideoPlayer(frame.getContext(), frame, new FrameLayout.LayoutParams(-1, -1), this));
    }

    public QiyiVideoPlayer surface(QiyiVideoPlayer created) {
        player = created;
        PlayerExampleHost.createSurfaces(frame);
        return player;
    }

    /** Sets the video, starts it and waits for the movie to start. */
    public void play(IPlaybackInfo video) throws InterruptedException {
        player.setVideo(video);
        player.start();
        waitFor("onMovieStart");
    }

    /**
     * Idles the main looper until the data loads in flight are done. Robolectric empties every
     * looper's queue between tests: a load whose job were dropped would hold the AsyncTask executor
     * that the loads of the later tests wait for.
     */
    public static void awaitLoads() throws InterruptedException {
        FutureTask<Void> mark = new FutureTask<Void>(() -> { }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(mark);
        for (int i = 0; i < 2000 && !mark.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** How many requests the stand-in received since this driver was made whose line contains the text. */
    public int count(String part) {
        int n = 0;
        for (int at = from; at < log.size(); at++) {
            n += log.get(at).contains(part) ? 1 : 0;
        }
        return n;
    }

    /** Idles the main looper until the callback comes (after the ones already waited for). */
    public void waitFor(String callback) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            int at = events.subList(seen, events.size()).indexOf(callback);
            if (at >= 0) {
                seen += at + 1;
                return;
            }
            ShadowLooper.idleMainLooper(tick, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        throw new AssertionError(callback + " never came; callbacks: " + events);
    }

    public void onPrepared() { events.add("onPrepared"); }
    public void onAdStart() { events.add("onAdStart"); }
    public void onAdEnd() { events.add("onAdEnd"); }
    public void onMovieStart() { events.add("onMovieStart"); }
    public void onMoviePause() { events.add("onMoviePause"); }
    public void onMovieComplete() { events.add("onMovieComplete"); }
    public void onMovieStop() { events.add("onMovieStop"); }
    public void onBufferStart() { events.add("onBufferStart"); }
    public void onBufferEnd() { events.add("onBufferEnd"); }
    public void onVideoSizeChange(int width, int height) { events.add("onVideoSizeChange"); }
    public void onSeekComplete() { events.add("onSeekComplete"); }
    public void onBitStreamListReady(List<Definition> defList) { events.add("onBitStreamListReady"); }
    public void onHeaderTailerInfoReady(int head, int tail) { events.add("onHeaderTailerInfoReady"); }
    public void onPlaybackBitStreamSelected(Definition def) { events.add("onPlaybackBitStreamSelected"); }

    public boolean onError(IPlaybackInfo video, int what, String extra, String msg) {
        errorWhat = what;
        events.add("onError");
        return true;
    }
}
