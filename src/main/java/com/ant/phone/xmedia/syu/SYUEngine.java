/*
 * Thin Java front for a native matching routine: init passes only a config path to nativeInit, and
 * checkMatch forwards the feature array with its size, normalisation and threshold arguments
 * unchanged, returning the native int.
 */
package com.ant.phone.xmedia.syu;

import com.ant.phone.xmedia.xnn.XnnWrapper;

public class SYUEngine {

    /**
     * Constructing an engine loads the shared native library first, so the native methods below
     * are linked before they are used.
     */
    public SYUEngine() {
        XnnWrapper.loadLibrary();
    }

    // Only the config path is handed to the native side; the model path is unused.
    public int init(String modelPath, String configPath) {
        return nativeInit(configPath);
    }

    public int checkMatch(float[] features, int baseFeatureSize, int syuFeatureSize, int featureLength, int featureCount, boolean isNormlized, int threshold)
    {
        return nativeCheckMatch(features, baseFeatureSize, syuFeatureSize, featureLength, featureCount, isNormlized, threshold);
    }



    public void release() {

    }

    private native int nativeInit(String path);

    private native int nativeCheckMatch(float[] features, int baseFeatureSize, int syuFeatureSize, int featureLength, int featureCount, boolean isNormlized, int threshold);

}
