/*
 * Wraps three native handles: an xNN engine built from the TF model path, an LSTM recognizer built
 * by initLstm, and a caffe xNN handle the caller passes in. recognize, recognizeEast and
 * doTimeSquencePredict go to native code with the LSTM handle. The overloads without a blob name
 * drive the TF handle, while the blob-name overloads and xnnDetectImage drive the caffe handle.
 * Each of these methods checks its handle against 0 and returns null or -1, or does nothing, when
 * it is unset. This keeps calls made after release() out of native code. The static block loads
 * the mmocr library the native methods bind to.
 */
package com.ant.phone.xmedia.ocr;

import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.config.ConfigManager;
import com.ant.phone.xmedia.log.MLog;

import xnn.XNNResult;
import xnn.XNNWrapper;

public class OcrWrapper {
    /**
     * TF engine handle created in the constructor; 0 means creation failed or release() has run.
     */
    private long mXNN = 0;
    /**
     * LSTM handle returned by initLstm; while it is 0, recognize and recognizeEast return null and
     * doTimeSquencePredict returns null.
     */
    private long mLSTM = 0;
    /**
     * Caffe handle supplied by the caller; release() only sets it to 0 and does not free it, since
     * this class did not create it.
     */
    private long mCaffeXNN = 0;
    private String mTfModelPath;
    public static final int RESULT_OK = 0;
    /**
     * Written only by the static initializer, and true only when System.loadLibrary returned
     * normally.
     */
    public volatile static boolean sSoLoad = false;
    private static final String TAG = "OcrWrapper";

    static {
        try {
            System.loadLibrary("mmocr");
            MLog.i(TAG, "load library mmocr succ");
            sSoLoad = true;
        } catch (Throwable e) {
            sSoLoad = false;
            MLog.e(TAG, "load library mmoc fail.e=", e);
        }
    }

    /**
     * Builds the TF engine first and the LSTM second. It does not check either returned handle, so
     * a failed init leaves 0, which every later method tests.
     */
    public OcrWrapper(long caffeXNN, String tfModelPath, String lstmModelPath,
            String lstmConfigPath) {
        mTfModelPath = tfModelPath;
        mCaffeXNN = caffeXNN;

        MLog.i(TAG, "init tf xnn start.");
        // init xNN engine first
        String xnnConfig = "";
        // The xNN config is read from ConfigManager only when buildAAR() is false; otherwise the
        // converted empty string is passed.
        if (!OtherUtils.buildAAR())
        {
            xnnConfig = ConfigManager.getInstance().getXNNConfig();
            MLog.i(TAG, "xnnConfig:" + xnnConfig);
        }
        mXNN = XNNWrapper.initWithConfiger(OtherUtils.convertUnicodeToAscii(mTfModelPath),
                OtherUtils.convertUnicodeToAscii(xnnConfig));

        MLog.i(TAG, "init tf xnn finish and start init lstm");

        // Paths reach native code as the byte arrays produced by convertUnicodeToAscii, which is
        // the type the initLstm signature takes.
        mLSTM = initLstm(OtherUtils.convertUnicodeToAscii(lstmModelPath),
                OtherUtils.convertUnicodeToAscii(lstmConfigPath));

        MLog.i(TAG, "init lstm finish.mXNN=" + mXNN + ",mLSTM=" + mLSTM);
    }

    public OcrResult recognize(byte[] imageData, int width, int height, int[] roi, int rotation,
            int rotatedWidth, int rotatedHeight) {
        // roi must be non-null with at least four entries, because this log reads roi[0..3] before
        // the handle check.
        MLog.i(TAG, "recognize.width=" + width + ",height=" + height + ",roi[" + roi[0] + "," +
                roi[1] + "," + roi[2] + "," + roi[3] + "],rotation=" + rotation + ",dstWidth=" +
                rotatedWidth + ", dstHeight=" + rotatedHeight);

        if (mLSTM == 0) {
            MLog.e(TAG, "recognize.mLSTM is 0");
            return null;
        }
        // Returns whatever the native call produces; the image bytes, size, roi and rotation are
        // passed through unchanged.
        return ocrRecognize(mLSTM, imageData, width, height, roi, rotation, rotatedWidth,
                rotatedHeight);
    }

    /**
     * Same inputs and guards as recognize, but the native call returns an array of OcrEastResult.
     */
    public OcrEastResult[] recognizeEast(byte[] imageData, int width, int height, int[] roi,
            int rotation, int rotatedWidth, int rotatedHeight) {
        MLog.i(TAG, "recognize.width=" + width + ",height=" + height + ",roi[" + roi[0] + "," +
                roi[1] + "," + roi[2] + "," + roi[3] + "],rotation=" + rotation + ",dstWidth=" +
                rotatedWidth + ", dstHeight=" + rotatedHeight);

        if (mLSTM == 0) {
            MLog.e(TAG, "recognizeEast.mLSTM is 0");
            return null;
        }
        return ocrRecognizeEast(mLSTM, imageData, width, height, roi, rotation, rotatedWidth,
                rotatedHeight);
    }

    /**
     * Safe to call twice: each handle is zeroed after it is freed, so a second call skips the
     * native frees.
     */
    public void release() {
        if (mXNN != 0) {
            XNNWrapper.release(mXNN);
            mXNN = 0;
        }

        if (mLSTM != 0) {
            releaseLstm(mLSTM);
            mLSTM = 0;
        }

        mCaffeXNN = 0;
    }

    /**
     * Runs the caffe detector on the pixel array and keeps the single highest-confidence box. It
     * returns the box padded in pixels as an inclusive [left, top, right, bottom], or null when
     * there is no handle, no result, no consistent detection, confidence below 0.1, or an empty
     * box.
     */
    public int[] xnnDetectImage(int[] argb, int width, int height) {
        MLog.i(TAG, "start xnnDetectImage.bgra.length=" + argb.length + ",width=" + width +
                ",length=" + height);

        XNNResult xnnResult = null;
        if (mCaffeXNN != 0) {
            xnnResult = XNNWrapper.detectImageBGRA(mCaffeXNN, argb, width, height, null);
            MLog.i(TAG, "end xnnDetectImage.bgra.length=" + argb.length + ",width=" + width +
                    ",length=" + height);
        } else {
            MLog.e(TAG, "xnnDetectImage.mCaffeXNN is 0");
        }

        if (xnnResult == null) {
            MLog.e(TAG, "xnnDetectImage result is null.");
            return null;
        }

        // Accepts the result only when there is at least one label, one confidence per label, and
        // posArray length divided by 4 (integer division) equal to the label count.
        if (xnnResult.labelNums > 0 && xnnResult.confArray != null && xnnResult
                .confArray.length == xnnResult.labelNums && xnnResult.posArray != null &&
                (xnnResult.posArray.length / 4) == xnnResult.labelNums) {
            int maxIndex = 0;
            float maxConf = xnnResult.confArray[0];
            // Only a strictly greater confidence replaces the current best, so ties keep the
            // earliest index.
            for (int i = 0; i < xnnResult.confArray.length; ++i) {
                if (xnnResult.confArray[i] > maxConf) {
                    maxConf = xnnResult.confArray[i];
                    maxIndex = i;
                }
            }

            if (maxConf < 0.1) {
                MLog.i(TAG, "xnnDetectImage maxConf is " + maxConf);
                return null;
            }

            // Each detection occupies four consecutive floats x1, y1, x2, y2, which are treated as
            // fractions of width and height below.
            float x1 = xnnResult.posArray[4 * maxIndex];
            float y1 = xnnResult.posArray[4 * maxIndex + 1];
            float x2 = xnnResult.posArray[4 * maxIndex + 2];
            float y2 = xnnResult.posArray[4 * maxIndex + 3];

            MLog.i(TAG, "xnnDetectImage.x1=" + x1 + ",y1=" + y1 + ",x2=" + x2 + ",y2=" +
                y2);

            // Pads the box 3 px above and below and clamps it to [0, height-1]. For example,
            // height 100, y1 0.2 and y2 0.4 give top 17, bottom 43 and blockh 27.
            int top = Math.max((int) (y1 * height - 3), 0);
            int bottom = Math.min((int) (y2 * height + 3), height - 1);
            int blockh = bottom - top + 1;

            // Widens each side by 0.8*blockh and rounds with +0.5 and a cast. For example, width
            // 200, x1 0.1, x2 0.6 and blockh 27 give left (int)(-1.1) = -1, clamped to 0, and
            // right 142, so blockw is 143.
            int left = Math.max(0, (int) (((int) (x1 * width) - blockh * 0.8) + 0.5));
            int right = Math.min(width - 1, (int) (((int) (x2 * width) + blockh * 0.8) + 0.5));
            int blockw = right - left + 1;
            MLog.i(TAG, "xnnDetectImage.lx=" + left + ",ly=" + top + ",rx=" + right + ",ry="
                    + bottom + ",width=" + width + ",height=" + height);

            // Rejects a box that is still inverted after padding, as when x1 maps right of x2 by
            // more than twice the padding.
            if (blockw <= 0 || blockh <= 0) {
                MLog.e(TAG, "xnnDetectImage.blockw=" + blockw + ",blockh=" + blockh);
                return null;
            }

            int[] rets = new int[4];
            rets[0] = left;
            rets[1] = top;
            rets[2] = right;
            rets[3] = bottom;
            return rets;
        }

        MLog.i(TAG, "xnnDetectImage.xnn detect success but no target detected, label count:"
            + xnnResult.labelNums);
        return null;
    }

    /**
     * Returns the native LSTM handle; callers treat 0 as failure.
     */
    private native long initLstm(byte[] modelPath, byte[] jsonConfig);

    // the following work on the tf xNN instance
    public int[] getShape() {
        // Reads the shape XNNWrapper.getShape reports for the TF instance, passing the converted
        // empty string as the blob name. It returns null when the handle is 0 or no result comes
        // back.
        XNNResult xnnResult = null;
        int[] shape = null;
        if (mXNN != 0) {
            xnnResult = XNNWrapper.getShape(mXNN, OtherUtils.convertUnicodeToAscii(""));
            if (xnnResult != null) {
                shape = xnnResult.shape;
                return shape;
            }
        }
        return shape;
    }

    /**
     * Sends all of data, using its full length, to the TF instance; a null array throws
     * NullPointerException before the native call.
     */
    public void fillInput(float[] data) {
        if (mXNN != 0) {
            XNNWrapper.fillInput(mXNN, OtherUtils.convertUnicodeToAscii(""), data, data.length);
        }
    }

    /**
     * Returns the native status of a TF forward pass, or -1 when the handle is 0.
     */
    public int forward() {
        if (mXNN != 0) {
            return XNNWrapper.forward(mXNN);
        } else {
            return -1;
        }
    }

    /**
     * Returns the predictOutput array of the TF instance, or null when there is no handle or no
     * result.
     */
    public float[] getOutput() {
        XNNResult result = null;
        float[] predictOuput = null;
        if (mXNN != 0) {
            result = XNNWrapper.getOutput(mXNN, OtherUtils.convertUnicodeToAscii(""));
            if (result != null) {
                predictOuput = result.predictOutput;
                return predictOuput;
            }
        }
        return predictOuput;
    }

    /**
     * Like getShape() but queries the output shape; returns null on a 0 handle or a null result.
     */
    public int[] getOutputShape() {
        XNNResult xnnResult = null;
        int[] shape = null;
        if (mXNN != 0) {
            xnnResult = XNNWrapper.getOutputShape(mXNN, OtherUtils.convertUnicodeToAscii(""));
            if (xnnResult != null) {
                shape = xnnResult.shape;
                return shape;
            }
        }
        return shape;
    }

    // the following work on the caffe xNN instance
    public int[] getShape(String blobName) {
        // Caffe-instance counterpart of getShape(); the blob name is converted the same way as the
        // model paths.
        XNNResult xnnResult = null;
        int[] shape = null;
        if (mCaffeXNN != 0) {
            xnnResult = XNNWrapper.getShape(mCaffeXNN, OtherUtils.convertUnicodeToAscii
                    (blobName));
            if (xnnResult != null) {
                shape = xnnResult.shape;
                return shape;
            }
        }
        return shape;
    }

    /**
     * Fills the named caffe blob with all of data; does nothing when the caffe handle is 0.
     */
    public void fillInput(float[] data, String blobName) {
        if (mCaffeXNN != 0) {
            XNNWrapper.fillInput(mCaffeXNN, OtherUtils.convertUnicodeToAscii(blobName), data,
                    data.length);
        }
    }

    public int forward(String name) {
        // Runs the caffe instance and returns the native status, or -1 when the handle is 0.
        if (mCaffeXNN != 0) {
            return XNNWrapper.forward(mCaffeXNN);
        } else {
            return -1;
        }
    }

    /**
     * Returns the named caffe blob's predictOutput array, or null.
     */
    public float[] getOutput(String blobName) {
        XNNResult result = null;
        float[] predictOuput = null;
        if (mCaffeXNN != 0) {
            result = XNNWrapper.getOutput(mCaffeXNN, OtherUtils.convertUnicodeToAscii
                    (blobName));
            if (result != null) {
                predictOuput = result.predictOutput;
                return predictOuput;
            }
        }
        return predictOuput;
    }

    /**
     * Returns the named caffe blob's output shape; both failure paths give null.
     */
    public int[] getOutputShape(String blobName) {
        XNNResult xnnResult = null;
        int[] shape = null;
        if (mCaffeXNN != 0) {
            xnnResult = XNNWrapper.getOutputShape(mCaffeXNN, OtherUtils.convertUnicodeToAscii
                    (blobName));
            if (xnnResult != null) {
                shape = xnnResult.shape;
                return shape;
            }
        }
        return null;
    }

    /**
     * Native entry points; all of them take the LSTM handle as their first argument.
     */
    private native OcrResult ocrRecognize(long lstm, byte[] nv21ImageData, int width, int height,
            int[] roi, int rotation, int rotatedWidth, int rotatedHeight);

    private native OcrEastResult[] ocrRecognizeEast(long lstm, byte[] nv21ImageData, int width,
            int height, int[] roi, int rotation, int rotatedWidth, int rotatedHeight);

    private native void releaseLstm(long lstm);

    private native String lstmPredict(long lstm, float[] data, int nB, int nT, float version);

    /**
     * Passes data, nB, nT and version unchanged to the native LSTM predictor; returns null when
     * the LSTM handle is 0.
     */
    public String doTimeSquencePredict(float[] data, int nB, int nT, float version) {
        if (mLSTM != 0) {
            return lstmPredict(mLSTM, data, nB, nT, version);
        }
        return null;
    }

}
