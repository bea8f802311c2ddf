/*
 * Eagerly created singleton that hands out one shared DefaultDeviceIdProvider through a static
 * accessor, so all callers reach the same device-id logic.
 */
package com.velreren.common.factory;

import com.velreren.common.service.DefaultDeviceIdProvider;
import com.velreren.common.service.DeviceIdProvider;

public final class ServiceFactory {
	private static ServiceFactory instance = new ServiceFactory();

	private static DefaultDeviceIdProvider deviceIdProvider = new DefaultDeviceIdProvider();

	private ServiceFactory() {

	}

	public static ServiceFactory getInstance() {
		return instance;
	}

	public static DeviceIdProvider getDeviceIdProvider() {
		return deviceIdProvider;
	}
}
