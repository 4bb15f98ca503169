// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.IArtcLogHandle): a receiver
// of the engine's log lines.
package com.taobao.artc.api;

public interface IArtcLogHandle {
    void onLog(String line);
}
