/*
 * Starts scanners with one callback given at construction and keeps them in a list, so that
 * stopAll can stop each scanner later.
 */
package app.scan2

import android.content.Context

class ScanManager {

    val scanners = mutableListOf<Scanner>()

    private var callback: Scanner.ScanCallback? = null

    constructor(scanCallback: Scanner.ScanCallback) {
        this.callback = scanCallback
    }


    fun addScanner(context: Context, scanner: Scanner) {
        // A scanner is started and recorded only while a callback is set.
        callback?.let {
            scanner.start(context, it)
            scanners += scanner
        }
    }

    fun stopAll(context: Context) {
        // The list is not cleared, so scanners stay registered and a second stopAll stops them
        // again.
        scanners.forEach { t -> t.stop(context) }
    }
}
