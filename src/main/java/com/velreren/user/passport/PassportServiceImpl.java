/*
 * Hands passport calls to other code: device keys come from DeviceIdGenerator, and logins go to
 * one static TvPassport, so every instance behaves the same.
 */
package com.velreren.user.passport;

import com.velreren.common.service.device.DeviceIdGenerator;
import com.velreren.user.passport.impl.TvPassport;
import com.velreren.user.passport.model.UserInfo;
import com.velreren.user.passport.result.Result;

public final class PassportServiceImpl implements PassportService {
	/**
	 * Shared by every instance. The device key is process-wide state, kept by DeviceIdGenerator.
	 */
	private static TvPassport tvClient = new TvPassport();

	@Override
	public String generateDeviceKey(String macAddress, String deviceName) {
		return DeviceIdGenerator.generateDeviceId(macAddress, deviceName);
	}
	
	@Override
	public Result<UserInfo> login(String macAddress, String deviceName, String agentType) {
		// The Result is returned unchanged from TvPassport.login, which posts to whatever host the
		// most recent setDomain call selected.
		return tvClient.login(macAddress, deviceName, agentType);
	}
}
