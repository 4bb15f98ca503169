// Stand-in for AliNNKit (Taobao's on-device neural network kit, com.taobao.android.alinnkit): the base
// of a loaded model net. There is no inference engine here.
package com.taobao.android.alinnkit.net;

public abstract class AliNNKitBaseNet {
    public boolean released;

    public void release() {
        released = true;
    }
}
