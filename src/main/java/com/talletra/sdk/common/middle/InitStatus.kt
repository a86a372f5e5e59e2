/*
 * The three initialization states: in progress, failed and succeeded.
 */
package com.talletra.sdk.common.middle

enum class InitStatus  {
    INIT_ING,
    INIT_FAIL,
    INIT_SUCCEED
}
