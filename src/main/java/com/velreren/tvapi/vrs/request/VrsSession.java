package com.velreren.tvapi.vrs.request;

/**
 * VRS session data: the data of the last VIP anti-leech check (secure_check_vip) reply.
 */
public final class VrsSession {
	public static String secureCheckData;
}
