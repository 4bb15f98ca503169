package com.taobao.unit.center.sync.tool

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.SharedPreferencesUtil

/**
 * Whether the app's environment (online, pre, daily) changed since the last check under a key, so
 * that data synced in the other environment is dropped.
 */
object EnvTool {

    /**
     * Saves the current environment under key. On a change from a saved one, calls onSwitch with the
     * current and the last environment and returns true; the first check saves it and returns false.
     */
    @JvmStatic
    fun isSwitchEnv(key: String, onSwitch: (env: Int, lastEnv: Int) -> Unit): Boolean {
        val env = Env.getType()
        val last = SharedPreferencesUtil.getStringSharedPreference(key)
        if (last == env.toString()) {
            return false
        }
        SharedPreferencesUtil.addStringSharedPreference(key, env.toString())
        val lastEnv = last?.toIntOrNull() ?: return false
        onSwitch(env, lastEnv)
        return true
    }
}
