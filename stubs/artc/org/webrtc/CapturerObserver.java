// Stand-in for WebRTC's CapturerObserver (org.webrtc, shipped inside the ARTC SDK): where a
// capturer hands its frames (a video source's input).
package org.webrtc;

public interface CapturerObserver {
}
