package com.velreren.video.player.account;

import com.velreren.user.passport.model.UserInfo;
import com.velreren.user.passport.result.Result;
import com.velreren.user.passport.result.ResultCode;
import com.velreren.user.provider.ServiceHolder;
import com.velreren.user.vip.VipMemberType;
import com.velreren.video.player.data.ApiProvider;
import com.velreren.video.utils.LogUtils;
import android.content.Context;
import android.text.TextUtils;

public final class SdkAccountManager
{
    volatile String uid;
    volatile String cookie;
    volatile VipMemberType userType;
    private volatile String initKey;
    private Context context;
    private static SdkAccountManager instance;
    
    private SdkAccountManager() {
        super();
    }
    
    /**
     * Lazily created on the first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized SdkAccountManager getInstance() {
        if (SdkAccountManager.instance == null) {
            SdkAccountManager.instance = new SdkAccountManager();
        }
        return SdkAccountManager.instance;
    }
    
    /**
     * A different or null key drops uid and cookie, and the login written to the prefs; the same
     * key keeps them, so repeated calls with one key never force a new login. userType is not
     * reset here.
     */
    public final synchronized void initialize(final String initKey) {
        if (initKey == null || !initKey.equals(this.initKey)) {
            this.initKey = initKey;
            this.uid = null;
            this.cookie = null;
            removeLogin();
        }
        else if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkAccountManager", "initialize: already initialized before");
        }
    }
    
    /**
     * Unlike initialize, this also clears userType, leaving nothing from the previous session.
     */
    public final synchronized void clearAccountInfo() {
        this.initKey = null;
        this.uid = null;
        this.cookie = null;
        this.userType = null;
        removeLogin();
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkAccountManager", "clearAccountInfo");
        }
    }

    /**
     * Removes the login that performLogin wrote to the "logindb" prefs, so that its readers no
     * longer send it.
     */
    private void removeLogin() {
        if (this.context != null) {
            this.context.getSharedPreferences("logindb", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).edit()
                    .remove("uid").remove("cookie").remove("useraccount").remove("username").remove("usertype").commit();
        }
    }
    
    /**
     * Returns before the login finishes; the fields are filled later on the job's thread, so
     * isLoggedIn may still be false right after this call. A login is also written to the
     * "logindb" prefs, where the player's readers of the login state (SignUtils, getMemberType)
     * find it until the account is cleared.
     */
    public final void performLogin(final Context context) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkAccountManager", "performLogin: " + this.initKey);
        }
        this.context = context;
        if (this.isLoggedIn()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/SdkAccountManager", "performLogin: login was succeeded before!");
            }
            return;
        }
        ApiProvider.getInstance().post(new ApiProvider.ApiTask(this.initKey) {
            @Override
            protected final Object[] doInBackground(final Object... args) {
                final String initKey = (String)args[0];
                ServiceHolder.getInstance();
                final Result loginResult = ServiceHolder.getPassportService().login(initKey, "ITV", "93");
                // On any other status the fields keep their previous values. A login whose key has
                // been replaced or cleared meanwhile is dropped.
                synchronized (SdkAccountManager.this) {
                    if (loginResult.getStatus() == ResultCode.SUCCESS && TextUtils.equals(initKey, SdkAccountManager.this.initKey)) {
                        SdkAccountManager.this.uid = ((UserInfo)loginResult.getData()).getUser().userinfo.uid;
                        SdkAccountManager.this.cookie = ((UserInfo)loginResult.getData()).getUser().authcookie;
                        SdkAccountManager.this.userType = ((UserInfo)loginResult.getData()).getUser().getUserType();
                        context.getSharedPreferences("logindb", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).edit()
                                .putString("uid", uid).putString("cookie", cookie).putString("useraccount", initKey)
                                .putString("username", ((UserInfo)loginResult.getData()).getUser().userinfo.user_name)
                                .putInt("usertype", userType.getCode()).commit();
                        if (LogUtils.mIsDebug) {
                            // The auth cookie itself is never written to the log.
                            LogUtils.d("PlayerSdk/SdkAccountManager", "performLogin: success, uid=" + SdkAccountManager.this.uid + ", cookie=" + (SdkAccountManager.this.cookie != null ? "***" : null) + ", mUserType=" + SdkAccountManager.this.userType);
                        }
                    }
                }
                if (LogUtils.mIsDebug) {
                    LogUtils.d("PlayerSdk/SdkAccountManager", new StringBuilder("performLogin: resultCode=").append(loginResult.getStatus()).toString());
                }
                return null;
            }
        });
    }
    
    /**
     * All three must be non-empty: a uid and cookie left over after the key was cleared do not
     * count as logged in.
     */
    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(this.initKey) && !TextUtils.isEmpty(this.uid) && !TextUtils.isEmpty(this.cookie);
    }
    
    public final String getUid() {
        return this.uid;
    }
    
    public final String getCookie() {
        return this.cookie;
    }
    
    public final VipMemberType getUserType() {
        return this.userType;
    }
}
