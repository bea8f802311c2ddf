/*
 * Two duration kinds, minute-based and whole, as enum constants.
 */
package com.velreren.tvapi.type;

public enum DurationType {
    MINUTE_TYPE,
    WHOLE_TYPE,;
}
