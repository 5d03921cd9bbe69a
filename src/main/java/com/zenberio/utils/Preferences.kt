/*
 * Wraps the app's private SharedPreferences file; writes go through apply, so they return at once
 * and reach disk in the background.
 */
package com.zenberio.utils

import android.content.Context
import android.content.SharedPreferences

class Preferences private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean) = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getInt(key: String, def: Int) = prefs.getInt(key, def)

    companion object {
        // Uses the application context so no activity is held.
        fun getInstance(context: Context): Preferences? = Preferences(context.applicationContext ?: context)
    }
}
