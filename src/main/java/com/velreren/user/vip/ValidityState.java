/*
 * Four states that carry no data, told apart only by name and by ordinal, 0 for INVALID through 3
 * for OVERDUE.
 */
package com.velreren.user.vip;

public enum ValidityState {
    INVALID,

    VALID,

    LOCKED,

    OVERDUE
}
