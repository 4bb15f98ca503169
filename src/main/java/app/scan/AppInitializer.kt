package app.scan

import android.app.Application

class AppInitializer {
    /**
     * Static entry point so Java callers can call install without the companion.
     */
    companion object {
        @JvmStatic
        fun install(application: Application) {
            // Nothing to set up at present.
        }
    }
}
