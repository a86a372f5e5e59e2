package com.weltazo.em;

/**
 * Upload state of a stored row; stored in the "sendtype" column by name.
 */
public enum SendType {
    WAIT, SENDING, SUCCESSS, FAIL
}
