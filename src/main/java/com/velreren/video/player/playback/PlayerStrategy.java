/*
 * Supplies the player SDK with its factories and app-side hooks. Every video maps to player type
 * 1, each createPlayer call builds a new AndroidPlayerAdapter, and createPreloader wraps the given
 * type in a Preloader. The constructor builds one preprocess callback, one ad fetcher and one
 * profile, and the getters hand back those same instances on every call. The inner AdFetcher makes
 * its caller wait on the fetcher's own monitor until AdController's listener stores the response
 * and calls notifyAll. HybridProfile reads login state, uid, cookie and member type from SignUtils
 * and the "logindb" preferences, and returns fixed values for the decode and display settings.
 */
package com.velreren.video.player.playback;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.velreren.util.SignUtils;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.player.IHybridProfile;
import com.velreren.video.player.player.IPlayerStrategy;
import com.velreren.video.player.player.Preloader;
import com.velreren.video.player.player.adapter.AndroidPlayerAdapter;
import com.velreren.video.settings.SharedPrefs;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.player.controller.PingbackSender;
import com.velreren.video.utils.DeviceUtils;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.ad.AdController;
import com.velreren.video.utils.ad.AdResult;
import com.velreren.user.vip.VipMemberType;
import com.account.member.data.MemberType;

import java.util.EnumSet;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class PlayerStrategy implements IPlayerStrategy
{
    /**
     * Built once in the constructor and returned as the same instance by getPreprocessCallback.
     */
    private IHybridPlayer.PreprocessSyncCallback playerConfig;
    private IHybridPlayer.AdFetcher adFetcher;
    private IHybridProfile profile;
    private Context context;
    
    public PlayerStrategy(final Context context) {
        super();
        // The application context is kept rather than the caller's, so this long-lived strategy
        // does not hold an Activity alive.
        this.context = context.getApplicationContext();
        // This has to come after the context assignment, because it reads this.context; built any
        // earlier, it would get null.
        this.playerConfig = new IHybridPlayer.PreprocessSyncCallback(this.context);
        // AdFetcher is an inner class, so it can reach this strategy's context when fetchAd starts
        // a request.
        this.adFetcher = new AdFetcher();
        this.profile = new HybridProfile();
    }
    
    @Override
    public final int getPlayerTypeFor(final VideoInfo c) {
        // Null and non-null items both return 1; only the non-null path logs.
        if (c == null) {
            return 1;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerStrategy", "getPlayerType(" + c + ") return 1");
        }
        return 1;
    }
    
    @Override
    public final IHybridPlayer createPlayer(final int n) {
        // Every call builds a new player, and n does not affect which one.
        final AndroidPlayerAdapter player = new AndroidPlayerAdapter();
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerStrategy", "getPlayer(" + n + ") return " + player);
        }
        return player;
    }
    
    @Override
    public final Preloader createPreloader(final int n) {
        // Unlike createPlayer, the type is passed on: the Preloader is built with n.
        final Preloader preloader = new Preloader(n);
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerStrategy", "getPreloader(" + n + ") return " + preloader);
        }
        return preloader;
    }
    
    @Override
    public final IHybridPlayer.PreprocessListener getPreprocessListener() {
        // Not cached in a field: each call asks PingbackSender again.
        return PingbackSender.getPreprocessListener();
    }
    
    @Override
    public final IHybridPlayer.PreprocessSyncCallback getPreprocessCallback() {
        return this.playerConfig;
    }
    
    @Override
    public final IHybridPlayer.AdFetcher getAdFetcher() {
        return this.adFetcher;
    }
    
    @Override
    public final IHybridProfile getProfile() {
        return this.profile;
    }
    
    /**
     * Turns the callback-based AdController into a blocking call that returns the ad value as a
     * string.
     */
    final class AdFetcher implements IHybridPlayer.AdFetcher
    {
        /**
         * Written by the listener and read by fetchAd once its wait ends. fetchAd clears it before
         * each request, so a missing callback leaves null.
         */
        private String adResult;
        /**
         * One listener, created once, is shared by all fetches; each fetch builds a new
         * AdController around it.
         */
        private AdController.AdListener adCallback;
        
        private AdFetcher() {
            super();
            this.adCallback = new AdController.AdListener() {
                @Override
                public final void onResult(final AdResult adResult) {
                    // A null result is stored as null, so fetchAd then returns null.
                    if (adResult != null) {
                        // Only the response field is kept; the rest of the AdResult is dropped.
                        AdFetcher.this.adResult = adResult.response;
                    }
                    else {
                        AdFetcher.this.adResult = null;
                    }
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("MyAdFetcher", "mAdFetcher.onGetAdDone(" + adResult + ", " + null + ") return " + AdFetcher.this.adResult);
                    }
                    // Wakes the thread blocked in fetchAd.
                    synchronized (AdFetcher.this) {
                        try {
                            // This block uses the same monitor that fetchAd holds from entry until
                            // wait() releases it. A callback on another thread therefore cannot
                            // notify before the wait has begun.
                            AdFetcher.this.notifyAll();
                        }
                        catch (IllegalMonitorStateException ex) {
                            LogUtils.w("MyAdFetcher", "mAdCallback.notifyAll() fail!", ex);
                        }
                    }
                }
            };
        }
        
        /**
         * The method is synchronized so that the wait() below and the listener's notifyAll use
         * this object's monitor.
         */
        @Override
        public final synchronized String fetchAd(final String albumId, final String channelId, final String tvId, final String vid, final String definition, final String mac, final String appVersion) {
            // No earlier call's result stands for this one.
            this.adResult = null;
            new AdController(this.adCallback).getAd(PlayerStrategy.this.context, albumId, channelId, tvId, vid, definition, mac, appVersion);
            // Blocks until the ad callback has delivered its result.
            try {
                // There is no timeout. The call returns when notified or interrupted, and then
                // returns whatever adResult holds.
                this.wait();
            }
            catch (IllegalMonitorStateException ex) {
                LogUtils.w("MyAdFetcher", "MyAdFetcher.wait() fail!", ex);
            }
            catch (InterruptedException ex) {
                LogUtils.w("MyAdFetcher", "MyAdFetcher.wait() fail!", ex);
                // Restores the interrupt flag so code further up still sees the interruption. The
                // method then returns the current adResult, which is null if no callback has come.
                Thread.currentThread().interrupt();
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d("MyAdFetcher", "fetchAdJason(" + albumId + ", " + channelId + ", " + tvId + ", " + vid + ", " + definition + ", " + mac + ", " + appVersion + ") return " + this.adResult);
            }
            return this.adResult;
        }
    }
    
    final class HybridProfile implements IHybridProfile
    {
        @Override
        public final boolean checkBlockingOperation() {
            return true;
        }
        
        @Override
        public final boolean isLogin() {
            // The user counts as logged in only when the cookie, the user name and the account are
            // all non-empty. StringUtils.isEmpty treats both null and "" as empty.
            final Context context = PlayerStrategy.this.context;
            final String cookie = SignUtils.getCookie(context);
            final String userName = new SharedPrefs(context, "logindb").getString("username");
            final String userAccount = new SharedPrefs(context, "logindb").getString("useraccount");
            return !StringUtils.isEmpty(cookie) && !StringUtils.isEmpty(userName) && !StringUtils.isEmpty(userAccount);
        }
        
        @Override
        public final String getUid() {
            return SignUtils.getUid(PlayerStrategy.this.context);
        }
        
        @Override
        public final String getCookie() {
            return SignUtils.getCookie(PlayerStrategy.this.context);
        }
        
        @Override
        public final MemberType getMemberType() {
            // The stored code is matched against the VipMemberType codes below.
            final int userTypeCode = new SharedPrefs(PlayerStrategy.this.context, "logindb").getInt("usertype");
            VipMemberType userTypeByCode = VipMemberType.NO_VIP_MEMBER;
            // EnumSet.range covers the constants from NO_VIP_MEMBER to PHONE_MONTH_VIP_MEMBER
            // inclusive, in declaration order. A code outside that range keeps the NO_VIP_MEMBER
            // default.
            final Iterator<VipMemberType> iterator = EnumSet.range(VipMemberType.NO_VIP_MEMBER, VipMemberType.PHONE_MONTH_VIP_MEMBER).iterator();
            while (iterator.hasNext()) {
                final VipMemberType vipMemberType = iterator.next();
                // The first constant whose code equals the stored one wins, and the search stops
                // there.
                if (vipMemberType.getCode() == userTypeCode) {
                    userTypeByCode = vipMemberType;
                    break;
                }
            }
            final VipMemberType vipMemberType = userTypeByCode;
            final MemberType memberType;
            // Only platinum maps to super VIP; every other member type, including the fallback,
            // maps to MemberTypeNone.
            if (vipMemberType == VipMemberType.PLATINUM_VIP_MEMBER) {
                memberType = MemberType.MemberTypeSuperVip;
            }
            else {
                memberType = MemberType.MemberTypeNone;
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d("MyHybridProfile", "getMemberType() ut=" + vipMemberType.name() + ", return " + memberType);
            }
            return memberType;
        }
        
        @Override
        public final int getDecodeType() {
            return 2;
        }
        
        @Override
        public final String getAppVersion() {
            // Both version getters report the same AppUtils value.
            return PlayerSdkUtils.getSdkVersion();
        }
        
        @Override
        public final String getClientVersion() {
            return PlayerSdkUtils.getSdkVersion();
        }
        
        public final Rect getScreenSize() {
            // Full display size in pixels, with the origin at 0,0.
            final DisplayMetrics displayMetrics = PlayerStrategy.this.context.getResources().getDisplayMetrics();
            // For example, a 1920×1080 display gives Rect(0, 0, 1920, 1080).
            return new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        
        @Override
        public final boolean canSeekBeforeStart() {
            return true;
        }
        
        @Override
        public final String getMacAddress() {
            return DeviceUtils.getMacAddress(PlayerStrategy.this.context);
        }
        
        @Override
        public final String getMd5FormatMacAddr() {
            return DeviceUtils.getMd5FormatMacAddr(PlayerStrategy.this.context);
        }
        
        @Override
        public final String getVrsUuid() {
            // The VRS uuid is answered with the SDK app key.
            return PlayerSdkUtils.getAppKey();
        }
        
        @Override
        public final Definition getDefaultStreamType() {
            return Definition.get(2);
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
        public final int getMaxMemorySizeForBuffer() {
            // 64 × 1024 × 1024 = 67108864.
            return 67108864;
        }
    }
}
