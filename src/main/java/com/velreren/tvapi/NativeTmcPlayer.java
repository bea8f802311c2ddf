package com.velreren.tvapi;

/**
 * The Java side of the native tmc library, which signs play addresses. The library is not part of
 * this build: loading it fails with UnsatisfiedLinkError, and VrsRequests then signs in Java.
 */
public class NativeTmcPlayer {
	static {
		System.loadLibrary("tmcplayer");
	}

	public native String tmc(Object context, String t, String tvId, String vid);
}
