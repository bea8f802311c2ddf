/*
 * Contract for turning a MAC or Bluetooth address into a device id.
 */
package com.velreren.common.service;

public interface DeviceIdProvider {
	String generate(String mac, String bluetooth);
}
