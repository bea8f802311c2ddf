/*
 * Runs an ad request off the calling thread and hands the outcome to the listener given at
 * construction. getAd logs its inputs when debug logging is on. It then starts a new thread that
 * calls PlayerAdApi.requestAd and passes an AdResult to the listener on that worker thread.
 */
package com.velreren.video.utils.ad;

import android.content.Context;

import com.velreren.video.utils.LogUtils;

public final class AdController {
  private AdListener listener;

  public AdController(AdListener adListener) {
    this.listener = adListener;
  }

  public final void getAd(Context context, String vrsAlbumId, String vrsChannelId, String vrsTvId, String vrsVid, String vd, String vn, String sdkVersion) {
    // The anonymous thread below reads the arguments through these final locals.
    final String vrsAlbumIdTmp = vrsAlbumId;
    final String vrsTvIdTmp = vrsTvId;
    final String vrsVidTmp = vrsVid;
    final String vrsChannelIdTmp = vrsChannelId;
    final String vdTmp = vd;
    final String vnTmp = vn;
    final String sdkVersionTmp = sdkVersion;
    final Context contextTmp = context;
    if (LogUtils.mIsDebug) {
      LogUtils.i("PlayerSdk/AdController", "getAd("
          + "vrsAlbumId:" + vrsAlbumId
          + ", vrsTvId:" + vrsTvId
          + ", vrsVid:" + vrsVid
          + ", vrsChannelId:" + vrsChannelId
          + ", vd:" + vd
          + ", vn:" + vn
          + ", sdkVersion:" + sdkVersion);
    }
    // Each call starts its own thread, so overlapping calls can deliver results in any order.
    // onResult never runs on the caller's thread.
    new Thread() {
      @Override
      public final void run() {
        AdResult adResult = new AdResult();
        // A failed request leaves the result untouched; the listener is notified either way.
        try {
          adResult.response = PlayerAdApi.requestAd(contextTmp, vrsAlbumIdTmp, vrsTvIdTmp, vrsVidTmp, vrsChannelIdTmp, vdTmp, vnTmp, sdkVersionTmp);
        } catch(Exception e) {
        }
        // With a null listener the request still runs, but its result is discarded.
        if (listener != null) {
          listener.onResult(adResult);
        }
      }
    }.start();
  }

  public interface AdListener {
    void onResult(AdResult adResult);
  }
}
