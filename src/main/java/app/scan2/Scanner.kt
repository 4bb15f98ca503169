/*
 * A scanner is started with a callback that receives each result string, and stopped with a
 * context.
 */
package app.scan2

import android.content.Context

interface Scanner {

    interface ScanCallback {
        fun onResult(result: String)
    }

    fun start(context: Context, scanCallback: ScanCallback)

    fun stop(context: Context)
}
