/*
 * Wraps one private SharedPreferences file in a lazily created shared instance for storing and
 * reading strings, booleans, ints, longs and string sets. init must run first with a live
 * activity, since every put, get and remove uses the lateinit fields it sets. Each write is
 * committed at once through one shared editor.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import android.content.SharedPreferences

open class AppPrefsUtils {

    private lateinit var sp: SharedPreferences
    private lateinit var ed: SharedPreferences.Editor

    companion object {

        val instance: AppPrefsUtils by lazy { AppPrefsUtils() }
    }

    /**
     * A null or destroyed activity leaves both fields unset, so later calls throw
     * UninitializedPropertyAccessException.
     */
    fun init(activity: Activity?) {
        activity?.takeIf { !it.isDestroyed }?.apply {
            sp = activity.applicationContext.getSharedPreferences("TABLE_SESSION", Activity.MODE_PRIVATE)
            ed = sp.edit()
        }
    }

    fun putString(key: String, value: String) {
        ed.putString(key, value)
        // commit writes synchronously and its success result is ignored.
        ed.commit()
    }

    fun putBoolean(key: String, bool: Boolean) {
        ed.putBoolean(key, bool)
        ed.commit()
    }

    fun putInt(key: String, int: Int) {
        ed.putInt(key, int)
        ed.commit()
    }

    fun putLong(key: String, long: Long) {
        ed.putLong(key, long)
        ed.commit()
    }

    // Merges the given values into the set already stored under the key
    fun putStringSet(key: String, set: Set<String>) {
        // Copying avoids changing the set SharedPreferences returned. With nothing stored, the
        // empty default makes the result just the given set.
        val mergedSet = getStringSet(key)?.toMutableSet()
        mergedSet?.addAll(set)
        ed.putStringSet(key, mergedSet)
        ed.commit()
    }

    fun getString(key: String): String? {
        // A missing key reads as an empty string, and likewise as false, 0 or an empty set below,
        // so absence can't be told apart from those values.
        return sp.getString(key, "")
    }

    fun getBoolean(key: String): Boolean {
        return sp.getBoolean(key, false)
    }

    fun getInt(key: String): Int {
        return sp.getInt(key, 0)
    }

    fun getLong(key: String): Long {
        return sp.getLong(key, 0L)
    }

    fun getStringSet(key: String): Set<String>? {
        return sp.getStringSet(key, setOf())
    }

    fun remove(key: String) {
        ed.remove(key)
        ed.commit()
    }
}
