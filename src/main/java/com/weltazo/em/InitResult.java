/*
 * Declares an enum with no constants, so it has no values.
 */
package com.weltazo.em;

public enum InitResult {
    ;
}
