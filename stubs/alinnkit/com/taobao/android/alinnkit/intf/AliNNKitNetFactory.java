// Stand-in for AliNNKit's net factory (com.taobao.android.alinnkit): builds a net from a prepared
// model directory.
package com.taobao.android.alinnkit.intf;

import java.io.File;

public interface AliNNKitNetFactory<T> {
    T newAliNNKitNet(File modelDir);
}
