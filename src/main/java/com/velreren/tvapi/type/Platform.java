/*
 * Three platform choices, given as enum constants for selecting by value.
 */
package com.velreren.tvapi.type;

public enum Platform {
    QIYI_PPS,QIYI,PPS;
}
