/*
 * Function object reading a boolean preference by name, returning false when the key is absent.
 */
package com.alibaba.wireless.lstretailer.env

import android.content.SharedPreferences

class GetBooleanSharePres(private val preferences: SharedPreferences) : (String) -> Boolean {
    override fun invoke(name: String): Boolean {
        return preferences.getBoolean(name, false)
    }
}
