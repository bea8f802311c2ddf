/*
 * Keeps per-playback reporting state and forwards player lifecycle events to the shared pingback
 * client, attaching session keys, a member flag and an event id to each report. One lazily created
 * instance holds the state: initialize stores the session keys, playerInitialize fixes the event
 * id for a new playback, playerAuthWithSource sets the member flag and may reserve the next event
 * id, and the ad, playback, seek, error and definition reports read these fields. The fields are
 * not reset between playbacks, so a report carries whatever the last call of each kind left
 * behind.
 */
package com.velreren.video.player.pingback;

import android.content.Context;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.utils.LogUtils;


public final class PingbackManager {
    /**
     * Created on first getInstance call; the synchronized static method keeps concurrent first
     * calls from making two instances.
     */
    private static PingbackManager instance = null;

    /**
     * Obtained once, when this object is constructed; every send in this class goes through this
     * one client.
     */
    private com.velreren.video.pingback.PingbackManager pingbackClient = com.velreren.video.pingback.PingbackManager.getInstance();

    /**
     * Set true by initialize and false by playerInitialize; within this class it is only read in a
     * debug log.
     */
    private boolean isFirstPlayback;

    /**
     * Null until the first auth call, so reports sent earlier pass null for it.
     */
    private String qyPrv; // 会员标识
    private String seId;
    private String sessionKey1;
    private String sessionKey2;
    /**
     * An id reserved by a preloading auth call; playerInitialize adopts it and then clears it.
     */
    private String nextEventId; // 预缓存时设置
    /**
     * Null until the first playerInitialize; every report except auth sends this value.
     */
    private String eventId;

    private PingbackManager() {
    }

    public final static synchronized PingbackManager getInstance() {
        if (instance == null) {
            instance = new PingbackManager();
        }

        return instance;
    }

    /**
     * Call this before playerInitialize and the report methods. Until then sessionKey1 and
     * sessionKey2 are null, and every report carries null keys.
     */
    public final void initialize(Context context, String s1, String s2, String seId) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> initialize(s1:" + s1 + ", " + "s2:" + s2 + "," + "seId:" + seId + ")");
        }
        sessionKey1 = s1;
        sessionKey2 = s2;
        this.seId = seId;
        isFirstPlayback = true;
    }

    public final void playerInitialize(final Album album, long timeSpan, int ra) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playerInitialize(type:, " + "arbitrary s2:" + null + ", "
                    + "timeSpan:" + timeSpan + ", " + "ra=" + ra
                    + ", album:" + SignUtils.albumToString(album) + ")");
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerInitialize: isFirstPlayback=" + isFirstPlayback + ", result s2=" + sessionKey2);
        }

        // Discards the seId stored by initialize on every playback start; this class never reads
        // seId after this point.
        seId = null;

        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerInitialize: result seId=" + seId);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerInitialize: phone event id=" + com.velreren.video.pingback.PingbackManager.getDeviceId() + ", startup event id=" + com.velreren.video.pingback.PingbackManager.getSessionId()
                    + ", next event id=" + nextEventId);
        }


        // Example: a preload auth reserved id A, so this playback reports under A, matching its
        // auth report; with nothing reserved a fresh UUID is generated.
        eventId =
                nextEventId != null ? nextEventId : com.velreren.video.pingback.PingbackManager.generateUuid();
        // Clearing here means a reserved id is adopted by at most one playerInitialize.
        nextEventId = null;

        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerInitialize: new event id=" + eventId);
        }

        // Set before the initialize report is sent; the channel id is static on the client class,
        // so it is shared by all instances and reports.
        com.velreren.video.pingback.PingbackManager.setChannelId(ra);
        // Only sessionKey1 is sent here; sessionKey2 is not part of this report.
        pingbackClient.sendPlayerInitialize(album, sessionKey1, timeSpan, "", eventId);

        isFirstPlayback = false;
    }

    public final void playerAuth(Album album, String st, boolean isPreload, boolean isPreview) {
        // Uses sessionKey1 as the source, which is null if initialize has not run.
        playerAuthWithSource(album, st, sessionKey1, isPreload, isPreview);
    }

    public final void playerAuthWithSource(Album album, String st, String source, boolean isPreload, boolean isPreview) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playerAuth(st:" + st + ", " + "s1:" + source + ", "
                    + "isPreload:" + isPreload + ", "
                    + "isPreview:" + isPreview
                    + ", album:" + SignUtils.albumToString(album) + ")");
        }

        // 会员标识
        final boolean isVip = album.isPurchase();
        // Example: isPurchase true and isPreview true gives "1"; isPurchase true and isPreview
        // false gives "0"; isPurchase false gives "" whatever isPreview is. A null album throws
        // NullPointerException here.
        qyPrv = isVip ? (isPreview ? "1" : "0") : "";

        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerAuth: isVip=" + isVip + ", qy_prv=" + qyPrv);
        }



        // 预缓存时，会使用下一个ID发送，
        final String oldEventIdToUse;
        // A preload generates the id that the next playerInitialize will adopt, and a second
        // preload replaces it. A plain auth reports under the current eventId.
        if (isPreload) {
            nextEventId = com.velreren.video.pingback.PingbackManager.generateUuid();
            oldEventIdToUse = nextEventId;
        } else {
            oldEventIdToUse = eventId;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerAuth: event id to use=" + oldEventIdToUse);
        }

        // The auth report gets the caller's source value rather than sessionKey1 when called
        // directly.
        pingbackClient.sendPlayerAuth(album, st, source, oldEventIdToUse);
    }

    public final void adStart(Album album, long timeSpan) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> adStart(timeSpan:" + timeSpan + ", " + "album:" + SignUtils.albumToString(album) + ")");
        }
        // Ad and playback reports use the eventId set by the last playerInitialize, which is null
        // before the first one.
        pingbackClient.sendAdStart(album, sessionKey1, timeSpan, eventId);
    }

    public final void adEnd(Album album, long timeSpan) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> adEnd(timeSpan:" + timeSpan + ", " + "album:" + SignUtils.albumToString(album) + ")");
        }
        pingbackClient.sendAdEnd(album, sessionKey1, timeSpan, eventId);
    }

    public final void movieStart(Album album, long timeSpan, String bodan_id) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> movieStart(" 
                    + "timeSpan:" + timeSpan + ", "
                    + "type:, "
                    + "album:" + SignUtils.albumToString(album) + ", "
                    + "newsType:" + null + ", "
                    + "bodanId:" + bodan_id
                    + ")");
        }
        // Unlike the other reports, this one sends both session keys, and it carries the qyPrv
        // left by the most recent auth call.
        pingbackClient.sendMovieStart(album, sessionKey2, sessionKey1, timeSpan, qyPrv, eventId);
    }

    public final void playbackTiming(Album album, int timeInSecond) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playbackTiming(" 
                    + "timeInSecond:" + timeInSecond + ", "
                    + "album:" + SignUtils.albumToString(album) + ", "
                    + "sourceType:" + ", "
                    + "bodanId:" + null
                    + ")");
        }

        // Not guarded by mIsDebug, so this line is logged on every timing report.
        LogUtils.d("PlayerSdk/Pingback/MyPingback", "playbackTiming: mS1=" + sessionKey1 + ",mQyPrv=" + qyPrv + ",mEventId=" + eventId + ", mS2=" + sessionKey2);
        pingbackClient.sendPlaybackTiming(album, timeInSecond, sessionKey1, qyPrv, eventId, sessionKey2);
    }

    public final void playbackHiccup(Album album) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playbackHiccup(album:" + SignUtils.albumToString(album) + ")");
        }
        // Hiccup, finish and quit reports all carry the member flag and event id from the current
        // playback.
        pingbackClient.sendPlaybackHiccup(album, sessionKey1, qyPrv, eventId);
    }

    public final void playbackFinish(Album album) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playbackFinish(album:" + SignUtils.albumToString(album) + ")");
        }
        pingbackClient.sendPlaybackFinish(album, sessionKey1, qyPrv, eventId);
    }

    public final void userQuit(Album album, int finalPosInSecond) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> userQuit(" + "finalPosInSecond:" + finalPosInSecond + ", " + "album:" + SignUtils.albumToString(album) + ")");
        }
        pingbackClient.sendUserQuit(album, finalPosInSecond, sessionKey1, qyPrv, eventId);  
    }

    public final void userSeek(Album album, int fromPosInSecond, int toPosInSecond) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> userSeek(" + "fromPosInSecond:" + fromPosInSecond + ", " + "toPosInSecond:" + toPosInSecond + ", " + "album:" + SignUtils.albumToString(album)
                    + ")");
        }
        // The seek report omits qyPrv and sends only sessionKey1 with the two positions.
        pingbackClient.sendUserSeek(album, sessionKey1, fromPosInSecond, toPosInSecond, eventId);
    }

    public final void playerError(Album album, String vrsTvId, String pfec) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playerError(" + "vrsTvId:" + vrsTvId + ", " + "pfec:" + pfec + ", " + "album:" + SignUtils.albumToString(album) + ")");
        }
        // The report uses album.tvQid; the vrsTvId argument appears only in the debug log, and an
        // empty string fills the fourth argument.
        pingbackClient.sendPlayerError(sessionKey1, album.tvQid, pfec, "", eventId);
    }

    public final void switchDefinition(Album album, int definition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> switchDefinition(" + "definition:" + definition + ", album:" + SignUtils.albumToString(album) + ")");
        }
        // The definition is written into the shared channel id, replacing the ra value set in
        // playerInitialize.
        com.velreren.video.pingback.PingbackManager.setChannelId(definition);
        // The album channel and the definition are sent as decimal strings, e.g. chnId 2 and
        // definition 4 become "2" and "4".
        pingbackClient.sendPingback(album.tvQid, String.valueOf(album.chnId), String.valueOf(definition), eventId);
    }
}
