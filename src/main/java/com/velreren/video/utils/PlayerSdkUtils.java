package com.velreren.video.utils;

import android.content.Context;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.tv2.ApiEndpoints;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.PlayerRegistry;
import com.velreren.video.player.ServiceLocator;
import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.player.data.ApiProvider;

import org.apache.commons.lang3.StringUtils;

public final class PlayerSdkUtils
{
    /**
     * The key is read from PlayerRegistry when the class loads, so the registry service must be
     * available before anything first touches this class.
     */
    private static final String appKey = PlayerRegistry.getService().getAppKey();
    private static QiyiVideoPlayer.DisplayMode displayMode = QiyiVideoPlayer.DisplayMode.MODE_ORIGINAL;
    private static float aspectRatio = 1.7777778F;
    /**
     * This field is written from the dev-check callback and read by buildApiParams.
     */
    static String deviceIp = "0.0.0.0";
    public static final String platformType;
    public static final String sdkFlavor;
    public static final String channelId;
    /**
     * Set to true only by a successful check; once it is true, later startDevCheck tasks skip the
     * request, and a failure sets it to false so the next call tries again.
     */
    static boolean devCheckPassed;
    private static String callerInfo;
    private static final String playerBuild;
    private static final String sdkVersion;
    private static final boolean isDolbySupported;
    private static final String deviceId;

    public enum Domain
    {
        AD("cdn-main.example"),
        NATIVE_PLAYER("cdn-main.example"),
        TVAPI("api-main.example"),
        PASSPORT("cdn-main.example"),
        PINGBACK("cdn-main.example");

        private final String defaultHost;
        /**
         * Stays null until setHost is called, and getEffectiveHost then falls back to defaultHost.
         */
        private String host;

        public static Domain[] getAllDomains()
        {
            return values().clone();
        }

        Domain(String defaultHost)
        {
            this.defaultHost = defaultHost;
        }

        public final void setHost(String host)
        {
            this.host = host;
        }

        // A host set at runtime takes precedence over the built-in default.
        public final String getEffectiveHost()
        {
            // isEmpty treats null and "" alike, so calling setHost("") brings back the default
            // host.
            if (!StringUtils.isEmpty(host))
            {
                return host;
            }
            return defaultHost;
        }
    }

    public PlayerSdkUtils()
    {
    }

    /**
     * The outside account the player was created or logged in with; null for none. A non-empty
     * account is logged in (SdkAccountManager, in the background).
     */
    public static void setAccount(Context context, String outsideAccount)
    {
        // initialize runs for every value, including null, so the manager always holds the most
        // recent account.
        SdkAccountManager.getInstance().initialize(outsideAccount);
        if (!StringUtils.isEmpty(outsideAccount))
        {
            SdkAccountManager.getInstance().performLogin(context);
        }
    }

    /**
     * The player found the login expired: the account and its login are dropped.
     */
    public static void onLoginExpired()
    {
        SdkAccountManager.getInstance().clearAccountInfo();
    }

    public static String getDeviceIp()
    {
        return deviceIp;
    }

    public static void startDevCheck()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PlayerSdkUtils", "startDevCheck");
        }
        // The request is sent from the task's doInBackground rather than on the calling thread,
        // and its result comes back only through the callback below.
        com.velreren.video.player.data.ApiProvider.ApiTask apitask = new com.velreren.video.player.data.ApiProvider.ApiTask() {

            @Override
            protected final Object[] doInBackground(Object... as)
            {
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d("PlayerSdkUtils", (new StringBuilder("dev check job.onRun: checked=")).append(PlayerSdkUtils.devCheckPassed).toString());
                }
                if (!PlayerSdkUtils.devCheckPassed)
                {
                    ApiEndpoints.deviceCheckRequest.call(new Callback() {

                        @Override
                        public final void onFailure(ApiException apiexception)
                        {
                            if (LogUtils.mIsDebug)
                            {
                                LogUtils.d("PlayerSdkUtils", "startDevCheck.onException", apiexception);
                            }
                            // A failure leaves deviceIp as it was, so an IP from an earlier
                            // success is still used.
                            PlayerSdkUtils.devCheckPassed = false;
                        }

                        @Override
                        public final void onSuccess(Object result)
                        {
                            // The result is cast to ApiResultDeviceCheck, and the IP is stored
                            // before the flag is set.
                            PlayerSdkUtils.deviceIp = ((ApiResultDeviceCheck) result).data.ip;
                            PlayerSdkUtils.devCheckPassed = true;
                            if (LogUtils.mIsDebug)
                            {
                                LogUtils.d("PlayerSdkUtils", (new StringBuilder("startDevCheck.onSuccess: device ip=")).append(PlayerSdkUtils.deviceIp).toString());
                            }
                        }

                    });
                }
                return null;
            }

        };
        ApiProvider.getInstance().post(apitask);
    }

    public static String getAppKey()
    {
        return appKey;
    }

    public static String getDomainUrl(Domain domain)
    {
        return domain.getEffectiveHost();
    }

    public static void resetDomainHosts()
    {
        String s = "proxy-gateway.example";
        Domain adomain[] = Domain.getAllDomains();
        int j = adomain.length;
        // Every domain receives the same host, so from now on getDomainUrl returns it for all of
        // them until setHost changes one.
        for (int i = 0; i < j; i++)
        {
            adomain[i].setHost(s);
        }

    }

    public static String getDefaultHost()
    {
        return "proxy-gateway.example";
    }

    public static float getAspectRatio()
    {
        return aspectRatio;
    }

    public static void setAspectRatio(float f)
    {
        aspectRatio = f;
    }

    public static QiyiVideoPlayer.DisplayMode getDisplayMode()
    {
        return displayMode;
    }

    public static void setDisplayMode(QiyiVideoPlayer.DisplayMode displaymode)
    {
        displayMode = displaymode;
    }

    public static String getSdkVersion()
    {
        return sdkVersion;
    }

    public static boolean isSdkEnabled()
    {
        return true;
    }

    public static ExtraParams buildApiParams()
    {
        ExtraParams params = new ExtraParams();
        ExtraParams.put("di", deviceId);
        String s;
        if (!StringUtils.isEmpty(deviceIp))
        {
            s = deviceIp;
        } else
        {
            s = "0.0.0.0";
        }
        ExtraParams.put("sak", (new StringBuilder()).append(SignUtils.transcodeUtf8(appKey)).append(SignUtils.transcodeUtf8(s.replaceAll("\\.", ""))).toString());
        // callerInfo is null until fetchCallerInfo finds a valid frame.
        ExtraParams.put("cc", SignUtils.transcodeUtf8(callerInfo));
        return params;
    }

    public static void fetchCallerInfo(int i)
    {
        // One extra frame is skipped for this method itself.
        int j = i + 1;
        // Frame 0 is this method itself, so i = 0 selects stackTrace[1], the method that called
        // fetchCallerInfo.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // A depth outside the trace clears callerInfo to null; j >= 0 also rejects a negative i
        // and the overflow of i = Integer.MAX_VALUE.
        if (stackTrace != null && stackTrace.length > 0 && j < stackTrace.length && j >= 0)
        {
            StringBuilder stringbuilder = new StringBuilder();
            StackTraceElement element = stackTrace[j];
            stringbuilder.append("cls=").append(element.getClassName());
            // Native frames have no source file, so a marker is written in place of the file name.
            if (!element.isNativeMethod())
            {
                stringbuilder.append(", file=").append(element.getFileName());
            } else
            {
                stringbuilder.append(", [NATIVE]");
            }
            callerInfo = stringbuilder.toString();
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("PlayerSdkUtils", (new StringBuilder("fetchCC: result=")).append(callerInfo).toString());
            }
            return;
        }
        callerInfo = null;
        if (LogUtils.mIsDebug)
        {
            LogUtils.w("PlayerSdkUtils", "fetchCC: invalid depth!");
        }
    }

    static 
    {
        ServiceLocator.getInstance();
        platformType = "2";
        ServiceLocator.getInstance();
        sdkFlavor = "simple_sdk";
        ServiceLocator.getInstance();
        channelId = "3128";
        devCheckPassed = false;
        // The version puts the channel code between fixed parts; a code of "X" produces
        // "1.7.X.141230".
        playerBuild = PlayerRegistry.getService().getChannelCode();
        sdkVersion = (new StringBuilder()).append("1.7.").append(playerBuild).append(".141230").toString();
        isDolbySupported = DeviceUtils.isDolbySupported();
        // The fingerprint is computed once, when the class loads, and the same value is reused by
        // every buildApiParams call.
        deviceId = SignUtils.deviceFingerprint();
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PlayerSdkUtils", (new StringBuilder("static init: IS_DEVICE_SUPPORT_DOLBY=")).append(isDolbySupported).toString());
        }
    }
}
