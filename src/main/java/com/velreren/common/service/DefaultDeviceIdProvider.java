/*
 * Implements DeviceIdProvider by forwarding to DeviceIdGenerator, whose static method caches the
 * id in SessionState.
 */
package com.velreren.common.service;

import com.velreren.common.service.device.DeviceIdGenerator;

public final class DefaultDeviceIdProvider implements DeviceIdProvider {
	private static DeviceIdGenerator generator = new DeviceIdGenerator();

	@Override
	public final String generate(String mac, String bluetooth) {
		return generator.generateDeviceId(mac, bluetooth);
	}
}
