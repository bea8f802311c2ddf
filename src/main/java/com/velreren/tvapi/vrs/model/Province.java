package com.velreren.tvapi.vrs.model;

/**
 * 天气接口的省份
 */
public class Province {
}
