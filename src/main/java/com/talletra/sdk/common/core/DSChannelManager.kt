/*
 * Exposes the CoreBusiness and LifeCoreBusiness calls through one lazily created singleton that
 * forwards each call to LoginCore's shared instance.
 */
package com.talletra.sdk.common.core

import com.talletra.sdk.common.business.CoreBusiness
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.event.LoginCore

internal class DSChannelManager :
    CoreBusiness by LoginCore.instance, LifeCoreBusiness by LoginCore.instance {
    companion object {
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DSChannelManager() }
    }
}
