// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcException): what an
// engine call throws when it cannot be done (engine not initialized, bad argument); unchecked, as
// the engine throws it from its worker tasks too.
package com.taobao.artc.api;

public class ArtcException extends RuntimeException {
    public ArtcException(String message) {
        super(message);
    }
}
