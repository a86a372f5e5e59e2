/*
 * Keeps one business implementation per enum key in a plain HashMap behind a lazily created
 * singleton; BuilderEntity fills it.
 */
package com.talletra.sdk.common.build

import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface

internal class ObjectManager {
    private val businesses = HashMap<EnumInterface, CoreBusinessMiddleware>()

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ObjectManager() }
    }

    fun find(elementType: EnumInterface): CoreBusinessMiddleware? {
        return businesses[elementType]
    }

    fun add(elementType: EnumInterface, business: CoreBusinessMiddleware) {
        // A repeated key overwrites the earlier entry.
        businesses[elementType] = business
    }

    fun all(): Map<EnumInterface, CoreBusinessMiddleware> {
        // Returns the backing map itself, so later add calls show through it.
        return businesses
    }
}
