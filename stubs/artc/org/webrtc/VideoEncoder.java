// Stand-in for WebRTC's VideoEncoder (org.webrtc, shipped inside the ARTC SDK): an encoder that
// gives the native engine a handle to itself.
package org.webrtc;

public interface VideoEncoder {
    long createNativeVideoEncoder();
}
