/*
 * Keeps a playback session alive by sending keepalive requests for one video at a repeating
 * interval. start() runs a background thread that asks for the interval, sends a first heartbeat
 * at once, then posts message 1 to a handler on the main looper; each message 1 sends a heartbeat
 * and reposts itself, so the loop runs until stop() empties the handler's queue. stop() and that
 * thread's scheduling step share the stopped flag and the object's lock, so a stop that comes
 * first keeps the loop from starting.
 */
package com.velreren.video.player.playback;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.tvapi.vrs.UserRecordApi;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.utils.DeviceUtils;
import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.utils.LogUtils;

public final class PlayerHeartbeat
{
    /**
     * Delay in milliseconds between heartbeats: 30000 until the interval request succeeds, then
     * the server's value in seconds times 1000.
     */
    int interval;
    String authCookie;
    String deviceId;
    VideoInfo videoInfo;
    @SuppressLint({ "HandlerLeak" })
    Handler handler;
    /** Set by stop(), so the start thread schedules no heartbeat after it. */
    private boolean stopped;
    
    /**
     * Cookie, device id and video are read once here, so a login that finishes after construction
     * is not used by this instance.
     */
    public PlayerHeartbeat(final VideoInfo videoInfo) {
        super();
        // Message 1 sends a heartbeat and schedules the next one.
        this.handler = new Handler(Looper.getMainLooper()) {
            public final void handleMessage(final Message message) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Player/App/PlayerHeartbeat", "handleMessage(" + message + ")");
                }
                switch (message.what) {
                    case 1: {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat");
                        }
                        UserRecordApi.sendKeepaliveRequest.call(new ResultCallback() {
                            @Override
                            public final void onFailure(final ApiException ex) {
                                if (LogUtils.mIsDebug) {
                                    LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat onException");
                                }
                            }
                            
                            @Override
                            public final void onSuccess(final ApiResult apiResult) {
                                if (LogUtils.mIsDebug) {
                                    LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat onSuccess");
                                }
                            }
                        }, PlayerHeartbeat.this.authCookie, PlayerHeartbeat.this.deviceId, PlayerHeartbeat.this.videoInfo.getTvId());
                        // Dropping a pending message 1 before posting keeps one scheduled
                        // heartbeat, instead of two chains that would double the rate.
                        PlayerHeartbeat.this.handler.removeMessages(1);
                        PlayerHeartbeat.this.handler.sendEmptyMessageDelayed(1, PlayerHeartbeat.this.interval);
                        break;
                    }
                }
            }
        };
        // The login cookie: the keepalive URLs take it in their authcookie slot.
        this.authCookie = SdkAccountManager.getInstance().getCookie();
        this.deviceId = DeviceUtils.getDeviceId();
        this.interval = 30000;
        this.videoInfo = videoInfo;
    }
    
    /**
     * Returns at once; the requests and the first scheduling run on the new thread, so the loop
     * can begin shortly after this call.
     */
    public final void start() {
        new Thread(new HeartbeatRunner(), "player heartbeat").start();
    }
    
    public final synchronized void stop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("Player/App/PlayerHeartbeat", "stopHeartbeat");
        }
        this.stopped = true;
        // A null token removes every message and callback on this handler, including a pending
        // message 1, which ends the loop.
        this.handler.removeCallbacksAndMessages(null);
    }
    
    final class HeartbeatRunner implements Runnable
    {
        @Override
        public final void run() {
            // Both requests use the same cookie; only the interval reply changes state, while
            // failures are only logged and leave the 30000 ms default.
            UserRecordApi.keepaliveIntervalRequest.call(new ResultCallback() {
                @Override
                public final void onFailure(final ApiException ex) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat onException");
                    }
                }
                
                @Override
                public final void onSuccess(final ApiResult apiResult) {
                    // The reply gives seconds, so 15 becomes 15000 ms; it only affects delays
                    // scheduled after it arrives.
                    PlayerHeartbeat.this.interval = ((ApiResultKeepaliveInterval)apiResult).data.interval * 1000;
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("Player/App/PlayerHeartbeat", "get keepAliveInterval onSuccess + ( interval=" + PlayerHeartbeat.this.interval + ")");
                    }
                }
            }, PlayerHeartbeat.this.authCookie);
            if (LogUtils.mIsDebug) {
                LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat");
            }
            UserRecordApi.sendKeepaliveRequest.call(new ResultCallback() {
                @Override
                public final void onFailure(final ApiException ex) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat onException");
                    }
                }
                
                @Override
                public final void onSuccess(final ApiResult apiResult) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("Player/App/PlayerHeartbeat", "sendHeartbeat onSuccess");
                    }
                }
            }, PlayerHeartbeat.this.authCookie, PlayerHeartbeat.this.deviceId, PlayerHeartbeat.this.videoInfo.getTvId());
            // If the interval reply has not arrived by now, the first delay is the 30000 ms
            // default. Once stopped, none is scheduled.
            synchronized (PlayerHeartbeat.this) {
                if (!PlayerHeartbeat.this.stopped) {
                    PlayerHeartbeat.this.handler.removeMessages(1);
                    PlayerHeartbeat.this.handler.sendEmptyMessageDelayed(1, PlayerHeartbeat.this.interval);
                }
            }
        }
    }
}
