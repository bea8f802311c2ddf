/*
 * Contract for deriving a device key and logging a device in, with the outcome and user returned
 * in a Result.
 */
package com.velreren.user.passport;

import com.velreren.user.passport.model.UserInfo;
import com.velreren.user.passport.result.Result;

public interface PassportService {

	String generateDeviceKey(String macAddress, String deviceName);

	Result<UserInfo> login(String macAddress, String deviceName, String agentType);
}
