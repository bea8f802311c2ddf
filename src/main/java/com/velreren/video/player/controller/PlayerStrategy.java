/*
 * Supplies the hybrid player framework with this app's player choices. Every video gets the
 * Android player type, each createPlayer call builds a new AndroidPlayerAdapter, and preloaders
 * are built for the type asked for. The constructor makes one preprocess callback, one ad fetcher
 * and one profile, all bound to the application context, and the getters hand out those same
 * instances on every call. The ad fetcher turns an asynchronous AdController request into a
 * blocking call that returns the ad response string. The profile answers fixed playback settings
 * and reads device, sign-in and member data through utility classes and stored login preferences.
 */
package com.velreren.video.player.controller;

import android.content.Context;

import com.account.member.data.MemberType;
import com.velreren.util.SignUtils;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.player.IHybridProfile;
import com.velreren.video.player.player.IPlayerStrategy;
import com.velreren.video.player.player.Preloader;
import com.velreren.video.player.player.adapter.AndroidPlayerAdapter;
import com.velreren.video.settings.SharedPrefs;
import com.velreren.video.utils.DeviceUtils;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.utils.ad.AdController;
import com.velreren.video.utils.ad.AdResult;
import com.velreren.vip.model.VipType;

import java.util.EnumSet;

public final class PlayerStrategy implements IPlayerStrategy {

    /**
     * Takes the application context first, because the preprocess callback built next and the
     * inner fetcher and profile all read mAppContext. Holding the application context rather than
     * the given one keeps no Activity alive through this object.
     */
    public PlayerStrategy(Context context) {
        mAppContext = context.getApplicationContext();
        mPreprocessCallback = new IHybridPlayer.PreprocessSyncCallback(mAppContext);
        mAdFetcher = new AdFetcher();
        mProfile = new HybridProfile();
    }

    @Override
    public final int getPlayerTypeFor(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return PLAYER_TYPE_ANDROID;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "getPlayerType(" + videoInfo + ") return " + PLAYER_TYPE_ANDROID);
        }

        return PLAYER_TYPE_ANDROID;
    }

    @Override
    public final IHybridPlayer createPlayer(int playerType) {
        IHybridPlayer retVal = new AndroidPlayerAdapter();

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "getPlayer(" + playerType + ") return " + retVal);
        }

        return retVal;
    }

    @Override
    public final Preloader createPreloader(int playerType) {
        Preloader retVal = new Preloader(playerType);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "getPreloader(" + playerType + ") return " + retVal);
        }

        return retVal;
    }

    @Override
    public final IHybridPlayer.PreprocessListener getPreprocessListener() {
        return PingbackSender.getPreprocessListener();
    }

    /**
     * Built once in the constructor and returned by getAdFetcher, so concurrent fetchAd calls
     * share its lock and its result field.
     */
    private IHybridPlayer.AdFetcher mAdFetcher;
    @Override
    public final IHybridPlayer.PreprocessSyncCallback getPreprocessCallback() {
        return mPreprocessCallback;
    }
    @Override
    public final IHybridPlayer.AdFetcher getAdFetcher() {
        return mAdFetcher;
    }

    /**
     * Inner class so it can reach mAppContext; its own monitor both serializes fetches and carries
     * the wake-up from the ad callback.
     */
    final class AdFetcher implements IHybridPlayer.AdFetcher {

        /**
         * Being synchronized, one fetch runs at a time per fetcher and the caller's thread blocks.
         * When the result arrives on another thread, the callback's synchronized notifyAll can
         * take the monitor only after wait() has released it. The arguments go straight to
         * AdController.getAd along with the application context.
         */
        @Override
        public final synchronized String fetchAd(String albumId, String channelId, String tvId, String vid,
                                           String definition, String mac, String appVersion) {
            // No earlier call's result stands for this one.
            mAdJson = null;
            // A new AdController per call, all sharing the one mAdCallback, which writes into this
            // fetcher's mAdJson.
            AdController request = new AdController(mAdCallback);

            request.getAd(mAppContext, albumId, channelId, tvId, vid, definition, mac, appVersion);

            // Blocks until the ad callback has delivered the result.
            try {
                wait();
            } catch (IllegalMonitorStateException e) {
                // On either failure the method still returns, with whatever mAdJson holds at that
                // moment (null unless this call's result came).
                LogUtils.w(TAG_AD_FETCHER, "MyAdFetcher.wait() fail!", e);
            } catch (InterruptedException e) {
                LogUtils.w(TAG_AD_FETCHER, "MyAdFetcher.wait() fail!", e);
                // Restores the interrupt flag that InterruptedException cleared, so code further
                // up the stack can still see it.
                Thread.currentThread().interrupt();
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG_AD_FETCHER, "fetchAdJason(" + albumId + ", " + channelId + ", " + tvId + ", "
                    + vid + ", " + definition + ", " + mac + ", " + appVersion
                    + ") return " + mAdJson);
            }

            return mAdJson;
        }

        /**
         * Runs when AdController delivers. A null result stores null, otherwise the response
         * string is stored, and then every thread waiting on the fetcher is woken.
         */
        private final AdController.AdListener mAdCallback = new AdController.AdListener() {
            @Override
            public final void onResult(AdResult result) {
                if (null != result) {
                    mAdJson = result.response;
                } else {
                    mAdJson = null;
                }

                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG_AD_FETCHER, "mAdFetcher.onGetAdDone(" + result + ", " + null
                            + ") return " + mAdJson);
                }

                // notifyAll needs the monitor of the object it is called on, hence the block on
                // AdFetcher.this rather than on the anonymous listener.
                synchronized (AdFetcher.this) {
                    try {
                        AdFetcher.this.notifyAll();
                    } catch (java.lang.IllegalMonitorStateException e) {
                        LogUtils.w(TAG_AD_FETCHER, "mAdCallback.notifyAll() fail!", e);
                    }
                }
            }
        };

        /**
         * Written by the callback and read by fetchAd after it wakes; reset to null at the start
         * of each fetch.
         */
        private String mAdJson;
    }

    /**
     * One profile per strategy, returned by getProfile on every call.
     */
    private IHybridProfile mProfile;
    @Override
    public final IHybridProfile getProfile() {
        return mProfile;
    }

    /**
     * Mostly fixed answers; only the address, sign-in and member methods look anything up, each
     * time they are called, through mAppContext.
     */
    final class HybridProfile implements IHybridProfile {

        @Override
        public final boolean checkBlockingOperation() {
            return true;
        }

        @Override
        public final boolean canSeekBeforeStart() {
            return true;
        }

        @Override
        public final int getMaxMemorySizeForBuffer() {
            // 64 × 1024 × 1024 = 67,108,864 bytes, that is 64 MiB.
            return 64 * 1024 * 1024;
        }

        @Override
        public final int getDecodeType() {
            return 2;
        }

        @Override
        public final int getSurfaceFormat() {
            return 0;
        }

        @Override
        public final float getVideoViewScale() {
            return 1.0f;
        }

        @Override
        public final String getClientVersion() {
            return PlayerSdkUtils.getSdkVersion();
        }

        /**
         * Reports the SDK version, the same value getClientVersion gives.
         */
        @Override
        public final String getAppVersion() {
            return PlayerSdkUtils.getSdkVersion();
        }

        @Override
        public final String getVrsUuid() {
            // Answers with the app key from PlayerSdkUtils.
            return PlayerSdkUtils.getAppKey();
        }

        @Override
        public final String getMacAddress() {
            return DeviceUtils.getMacAddress(mAppContext);
        }

        @Override
        public final String getMd5FormatMacAddr() {
            return DeviceUtils.getMd5FormatMacAddr(mAppContext);
        }

        @Override
        public final Definition getDefaultStreamType() {
            return Definition.DEFINITON_HIGH;
        }

        // 以下方法用于求VIP值
        @Override
        public final String getUid() {
            return SignUtils.getUid(mAppContext);
        }

        @Override
        public final String getCookie() {
            return SignUtils.getCookie(mAppContext);
        }

        @Override
        public final boolean isLogin() {
            return SignUtils.isLoggedIn(mAppContext);
        }

        /**
         * Only the platinum VIP type maps to MemberTypeSuperVip; every other stored user type
         * gives MemberTypeNone. The value is read from the logindb preferences on each call, so a
         * change there shows on the next call.
         */
        @Override
        public final MemberType getMemberType() {
            MemberType retVal = MemberType.MemberTypeNone;

            Context appContext = mAppContext;
            int usertype = new SharedPrefs(appContext, "logindb").getInt("usertype");

            VipType vipType = getEnumOfUsertype(usertype);
            if (vipType == VipType.PLATINUM_VIP_MEMBER) {
                retVal = MemberType.MemberTypeSuperVip;
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG_PROFILE, "getMemberType()"
                        + " ut=" + vipType.name()
                        + ", return " + retVal);
            }

            return retVal;
        }

        // Maps the stored user type to its VIP type, falling back to no VIP.
        private VipType getEnumOfUsertype(final int i) {
            // EnumSet.range includes both ends and walks them in declaration order, so the first
            // constant in that span whose getValue equals i wins. A type declared outside the span
            // never matches and falls through to NO_VIP_MEMBER.
            final EnumSet<VipType> es = EnumSet.range(VipType.NO_VIP_MEMBER,
                    VipType.PHONE_MONTH_VIP_MEMBER);

            for (final VipType vipType : es) {
                if (vipType.getValue() == i) {
                    return vipType;
                }
            }

            return VipType.NO_VIP_MEMBER;
        }

    }

    /**
     * The only type this strategy reports, and what getPlayerTypeFor returns.
     */
    private static final int PLAYER_TYPE_ANDROID = 1;

    private final static String TAG_PROFILE = "MyHybridProfile";
    private final static String TAG_AD_FETCHER = "MyAdFetcher";
    private final Context mAppContext;
    private final IHybridPlayer.PreprocessSyncCallback mPreprocessCallback;

    private static final String TAG = "PlayerStrategy";
}
