/*
 * Function object storing a boolean preference, written synchronously with commit before invoke
 * returns.
 */
package com.alibaba.wireless.lstretailer.env

import android.content.SharedPreferences

class PutBooleanSharePres(private val preferences: SharedPreferences) : (String, Boolean) -> Unit {
    override fun invoke(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).commit()
    }
}
