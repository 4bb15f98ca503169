// Stand-in for WebRTC's PeerConnectionFactory (org.webrtc, shipped inside the ARTC SDK): its
// process-wide initialization, which loads the engine's native library by name. The library is
// not in this build, so the load fails and is logged, as WebRTC's own loader does; nothing else
// of the media engine is here.
package org.webrtc;

import android.content.Context;
import android.util.Log;

public class PeerConnectionFactory {
    private static boolean libraryLoaded;

    public static class InitializationOptions {
        final Context context;
        final String nativeLibraryName;

        private InitializationOptions(Context context, String nativeLibraryName) {
            this.context = context;
            this.nativeLibraryName = nativeLibraryName;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private String nativeLibraryName = "jingle_peerconnection_so";

            Builder(Context context) {
                this.context = context;
            }

            public Builder setNativeLibraryName(String name) {
                this.nativeLibraryName = name;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context, nativeLibraryName);
            }
        }
    }

    /** Loads the named native library once; a failed load is logged and left. */
    public static synchronized void initialize(InitializationOptions options) {
        if (libraryLoaded) {
            return;
        }
        try {
            System.loadLibrary(options.nativeLibraryName);
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("PeerConnectionFactory", "Failed to load native library: " + options.nativeLibraryName, e);
        }
    }
}
