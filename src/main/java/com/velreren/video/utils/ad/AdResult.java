package com.velreren.video.utils.ad;

/**
 * The ad server's answer as AdController hands it to its listener: the response body, or null when
 * the request failed.
 */
public final class AdResult {
  public String response;
}
