package xnn;

import android.content.Context;

/**
 * Stand-in for the xNN inference engine's binding (xnn.XNNWrapper, a native library). The engine is
 * not present here: the library does not load, a model gives no handle (0), and runs give no result
 * (null, or -1 for forward), which the callers treat as "not initialised".
 */
public class XNNWrapper {

    public static boolean loadxNNLibrary() {
        try {
            System.loadLibrary("xNN");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static long getxNNContext(Context context) {
        return 0;
    }

    public static long initWithConfiger(String modelPath, String config) {
        return 0;
    }

    public static void release(long handle) {
    }

    public static XNNResult classifyImage(long handle, int[] argb, int width, int height, float[] roi) {
        return null;
    }

    public static XNNResult detectImageBGRA(long handle, int[] bgra, int width, int height, float[] roi) {
        return null;
    }

    public static XNNResult getShape(long handle, String node) {
        return null;
    }

    public static void fillInput(long handle, String node, float[] data, int length) {
    }

    public static int forward(long handle) {
        return -1;
    }

    public static XNNResult getOutput(long handle, String node) {
        return null;
    }

    public static XNNResult getOutputShape(long handle, String node) {
        return null;
    }
}
