// Stand-in for AliNNKit's AliNN net (com.taobao.android.alinnkit): there is no inference engine, so
// no net can be created from a model file.
package com.taobao.android.alinnkit.core;

import android.content.Context;

import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

public class AliNNNet extends AliNNKitBaseNet {

    /** Without the native engine no net is created: answers null. */
    public static AliNNNet createAliNNNet(Context context, String modelPath, String authCode) {
        return null;
    }

    /** Runs nothing: answers one empty tensor per output layer. */
    public AliNNTensor[] inference2OutTensors(AliNNTensor input, float[] mean, float[] normal, String[] outputNames) {
        int n = outputNames == null ? 0 : outputNames.length;
        return new AliNNTensor[n];
    }
}
