package com.weltazo.em;

/**
 * The ordinal is what is reported (0 unknown, 1 male, 2 female), so the order must not change.
 */
public enum GenderType {
    UNKNOWN, MALE, FEMALE
}
