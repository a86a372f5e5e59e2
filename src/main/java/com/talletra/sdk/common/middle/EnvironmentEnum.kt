/*
 * Two environment choices, labelled Shanghai and Hong Kong by their comments.
 */
package com.talletra.sdk.common.middle

public enum class  EnvironmentEnum {
    //上海
    SHANG_HAI,

    //香港
    HONG_KONG
}
