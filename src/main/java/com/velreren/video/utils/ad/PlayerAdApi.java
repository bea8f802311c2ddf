/*
 * Builds an ad-request URL from player identifiers and device details, sends it through
 * SignUtils.httpGet and returns the response text. The host comes from a domain lookup done once
 * when the class loads. The query template has nineteen placeholders that are filled by position
 * from an argument array.
 */
package com.velreren.video.utils.ad;

import android.content.Context;
import android.os.Build;

import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.UUID;

public final class PlayerAdApi {
  private static String TAG = "PlayerSdk/PlayerAdApi";
  private static String host = PlayerSdkUtils.getDomainUrl(PlayerSdkUtils.Domain.AD);

  public static String requestAd(Context context, String vrsAlbumId, String vrsTvId, String vrsVid, String vrsChannelId, String deviceId, String from, String sdkVersion) {
    StringBuilder sb = new StringBuilder();
    sb.append("http://").append("mixer.cupid.").append(host).append("/mixer?");
    // The placeholders run a to p, then vd, vn and r, and are matched by position to the array
    // passed to formatUrl. Adding or reordering a value means editing both.
    sb.append("a=%s&b=%s&c=%s&d=%s&e=%s&f=%s&g=%s&h=%s&i=%s&j=%s&k=%s&l=%s&m=%s&n=%s&o=%s&p=%s&vd=%s&vn=%s&r=%s");
    String url = sb.toString();
    if (LogUtils.mIsDebug) {
      LogUtils.d(TAG, "getAdUrl: return=" + url);
    }
    // qiyiId and mac both take the device MAC address.
    String qiyiId = com.velreren.video.utils.DeviceUtils.getMacAddress(context);
    String owner = "qc_100001_100145";
    String subType = "gtv";
    String dispatch = null;
    String osInfo = Build.VERSION.RELEASE;
    String model = Build.MODEL;
    String mac = com.velreren.video.utils.DeviceUtils.getMacAddress(context);
    String traceId = UUID.randomUUID().toString();
    String wallId = "-1";
    String dfp = null;
    String strIp = PlayerSdkUtils.getDeviceIp();

    // Worked example: a gets qiyiId, e gets PlayerSdkUtils.getSdkVersion(), vd gets deviceId (the
    // vd passed to AdController.getAd), vn gets from, and r gets the caller's sdkVersion.
    url = com.velreren.util.SignUtils.formatUrl(url, new Object[] {qiyiId, vrsTvId, dispatch, owner, PlayerSdkUtils.getSdkVersion(), vrsVid, strIp, vrsAlbumId, subType, dfp, vrsChannelId, osInfo, model, mac, traceId, wallId, deviceId, from, sdkVersion});
    String result = com.velreren.util.SignUtils.httpGet(context, url);
    if (LogUtils.mIsDebug) {
      LogUtils.d(TAG, "getAd: response=" + result.toString());
    }
    return result;
  }
}
