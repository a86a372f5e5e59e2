/*
 * Creates an instance of the class named by an enum key's path and registers it once in the shared
 * ObjectManager.
 */
package com.talletra.sdk.common.build

import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface

internal class BuilderEntity {
    companion object {
        val instance by lazy { BuilderEntity() }
    }

    /**
     * 按类路径加载业务实现并注册，已注册则跳过
     * */
    fun register(elementType: EnumInterface) {
        try {
            // An existing entry wins, so repeat calls neither reload nor replace it.
            if (ObjectManager.instance.find(elementType) != null) return
            val clazz = Thread.currentThread().contextClassLoader?.loadClass(elementType.getPath())
            val dataIns = clazz?.newInstance()
            // Other types are dropped, and load failures are only printed, never thrown.
            if (dataIns is CoreBusinessMiddleware) {
                ObjectManager.instance.add(elementType, dataIns)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
