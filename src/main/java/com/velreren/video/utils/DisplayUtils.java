/*
 * Converts between pixels, dp and sp and reports screen size and density through one lazily
 * created shared instance. Its metrics come from the first context passed to getInstance, and
 * later contexts are ignored.
 */
package com.velreren.video.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 获取系统参数
 */
public class DisplayUtils {
	private DisplayMetrics dm;
	private static DisplayUtils mDisplayUtils;
	/**
	 * These are static but are assigned only by the constructor, so they hold values only after
	 * getInstance has run once.
	 */
	private static float mScale;
	private static float mFontScale;
	
	public static synchronized DisplayUtils getInstance(Context context){
		if (mDisplayUtils == null) {
			mDisplayUtils = new DisplayUtils(context);
		}
		return mDisplayUtils;
	}
	
	private DisplayUtils() {
		
	}
	
	private DisplayUtils(Context c) {
		if (c instanceof Activity) {
			c = c.getApplicationContext();
		}
		mScale = c.getResources().getDisplayMetrics().density;
		mFontScale = c.getResources().getDisplayMetrics().scaledDensity;
		
		dm = c.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		return dm.heightPixels;
	}

	public float getScreenDensity() {
		return dm.density;
	}

	public int getScreenDensityDpi() {
		return dm.densityDpi;
	}

	public int px2dip(float pxValue) {
		// Adding 0.5 before the int cast rounds non-negative results to the nearest whole number:
		// at density 1.5, dip2px(15) is 22.5 + 0.5 = 23.
		return (int) (pxValue / mScale + 0.5f);
	}

	public int dip2px(int dipValue) {
		return (int) (dipValue * mScale + 0.5f);
	}

	public int px2sp(int pxValue) {
		return (int) (pxValue / mFontScale + 0.5f);
	}

	public int sp2px(int spValue) {
		return (int) (spValue * mFontScale + 0.5f);
	}

}
