package app.common.core.util

import android.util.Log

/**
 * Runs the block; an exception it throws is logged and goes no further.
 */
inline fun ignoreException(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Log.w("ignoreException", e)
    }
}
