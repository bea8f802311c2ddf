/*
 * Settings a player reads from its host: seek and blocking-check switches, member type, versions,
 * cookie, decode and surface formats, default definition, buffer memory limit, MAC values, login
 * state and view scale.
 */
package com.velreren.video.player.player;

import com.account.member.data.MemberType;
import com.velreren.video.player.data.Definition;

public abstract interface IHybridProfile {

	abstract boolean canSeekBeforeStart();

	abstract boolean checkBlockingOperation();

	abstract MemberType getMemberType();

	abstract String getAppVersion();

	abstract String getClientVersion();

	abstract String getCookie();

	abstract int getDecodeType();

	abstract Definition getDefaultStreamType();

	abstract int getMaxMemorySizeForBuffer();

	abstract String getMacAddress();

	abstract String getMd5FormatMacAddr();

	abstract String getUid();

	abstract float getVideoViewScale();

	abstract String getVrsUuid();

	abstract boolean isLogin();

	abstract int getSurfaceFormat();
}
