/*
 * Runs text recognition on camera YUV frames on a dedicated worker thread and reports results
 * through an XMediaEngine callback. Callers use init, then start, then stop: init creates an
 * ImageReceiver whose callback receives frames, and it queues an uninit followed by an init
 * message. start lets frames through. stop removes queued work, queues uninit and quit, and waits
 * up to 2.5 seconds for the worker to signal. The frame callback copies each accepted frame into
 * one shared buffer and posts a single OCR message, and the mIsBusy flag keeps at most one frame
 * in flight. Mode bits choose between a single-string recognizer and a multi-box recognizer, and
 * they can also turn on time and shake throttling.
 */
package com.ant.phone.xmedia.algorithm;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ant.phone.xmedia.XMediaEngine;
import com.ant.phone.xmedia.api.utils.BitmapUtils;
import com.ant.phone.xmedia.api.utils.FrameCapture;
import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.api.utils.ShakeDetector;
import com.ant.phone.xmedia.api.utils.TimeEvent;
import com.ant.phone.xmedia.api.utils.TrackEvents;
import com.ant.phone.xmedia.config.ConfigManager;
import com.ant.phone.xmedia.data.DebugSwitch;
import com.ant.phone.xmedia.log.MLog;
import com.ant.phone.xmedia.ocr.OcrEastResult;
import com.ant.phone.xmedia.ocr.OcrResult;
import com.ant.phone.xmedia.ocr.OcrWrapper;
import com.ant.phone.xmedia.params.ErrorInfo;
import com.ant.phone.xmedia.params.XMediaOcrEastResult;
import com.ant.phone.xmedia.params.XMediaOcrResult;
import com.ant.phone.xmedia.params.XMediaResponse;
import com.ant.phone.xmedia.params.XMediaResult;
import com.ant.phone.xmedia.receiver.ImageReceiver;
import com.ant.phone.xmedia.receiver.ReceiverHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xnn.XNNWrapper;

/**
 * Implements ReceiverHolder so the receiver that feeds frames in can be fetched. All native work
 * happens on the HandlerThread created by initHandler, while the public methods and the frame
 * callback run on whatever threads call them.
 */
public class OcrAlgorithm implements ReceiverHolder{
    private static final String TAG = "OcrAlgorithm";
    private static final String CASE_ID = "UC-XM-C07";
    /**
     * Handle returned by XNNWrapper.initWithConfiger. A value of 0 means there is no native
     * instance, and the init and OCR handlers check it before using the models.
     */
    private long mNativeInstance = 0;
    private OcrWrapper mOcrWrapper;
    /**
     * Set by the frame callback when a frame is accepted. It is cleared by the OCR handlers in
     * finally and by handleUninit, so new frames are dropped while one is queued or being
     * recognized.
     */
    private volatile boolean mIsBusy = false;
    private HandlerThread mThread = null;
    private WorkHandler mHandler = null;
    /**
     * Bit flags. 0x10 routes frames to the single-result recognizer, and without it the box
     * recognizer is used. 0x20 enables the TIME_INTERVAL gap and the shake check. The default 16
     * sets only 0x10.
     */
    private int mMode = 16;
    private int mFrameCount = 0;
    private volatile boolean mIsRunning = false;
    private ImageReceiver mReceiver;
    private XMediaEngine.XMediaCallback mXMediaCallback;
    /**
     * Holds a single copy of the latest accepted frame. The frame callback writes it and the
     * worker reads it, and mIsBusy keeps the callback from overwriting it while a frame is in
     * flight.
     */
    private byte[] mYuvBuffer;
    private int mRotation = 0;
    private FrameCapture mFrameCapture;
    private int mIndex = 0;
    /**
     * Used only for the stop/quit handshake: stop waits on it and handleQuit notifies it.
     */
    private Object mLock = new Object();
    private String mModelPath;
    private String[] mExtraModels;
    /**
     * Time of the last accepted frame. With mode bit 0x20, a frame arriving less than
     * TIME_INTERVAL ms later is dropped, which caps recognition at about 2.5 frames per second
     * (1000 / 400).
     */
    private long mCurrentTime = 0;
    private static final int TIME_INTERVAL = 400;
    private TimeEvent mTimeEvent = new TimeEvent();
    private TrackEvents mEvents;
    private ShakeDetector mShakeDetecotr;
    /**
     * Region of interest as four fractions of the upright image: left, top, width, height. Null
     * means the whole frame.
     */
    private float[] mROI;

    private static final int MSG_INIT = 0;
    private static final int MSG_OCR = 1;
    private static final int MSG_UNINIT = 2;
    private static final int MSG_QUIT = 3;
    private static final int MSG_OCR_EAST = 4;

    /**
     * Frame entry point. The filters run in this order: not running, no native instance, then
     * (mode 0x20) time gap and shaking, then busy. Only a frame that passes all of them updates
     * mCurrentTime and mIsBusy.
     */
    private ImageReceiver.ImageCallback mCallback = new ImageReceiver.ImageCallback() {
        @Override
        public void onYuvFrameAvailable(byte[] data, int width, int height, int rotation) {
            MLog.i(TAG, "############onYuvFrameAvailable begin, w:" + width + ", h:" + height
                    + ", rotation:" + rotation);

            // The counter advances only while the debug switch is on, because && short-circuits.
            // Every 60th such frame is saved twice, once unrotated and once with its rotation.
            if (DebugSwitch.mSaveFrame && (++mIndex % 60 == 0)) {
                if (mFrameCapture == null) {
                    mFrameCapture = new FrameCapture();
                }

                mFrameCapture.saveFrame(data, width, height,0);
                mFrameCapture.saveFrame(data, width, height, rotation);
            }

            if (!mIsRunning) {
                MLog.i(TAG, "not running yet, return\n");
                return;
            }

            if (mNativeInstance == 0) {
                MLog.i(TAG, "onYuvFrameAvailable but xnn not initialized, just return.\n");
                return;
            }

            // Example: with mode 0x30 and the last frame accepted at t=1000 ms, a frame at t=1300
            // is dropped (diff 300 < 400) and one at t=1450 passes.
            long diffTime = System.currentTimeMillis() - mCurrentTime;
            if ((mMode & 0x20) != 0) {
                if (diffTime < TIME_INTERVAL){
                    MLog.i(TAG, "onYuvFrameAvailable but xnn is not ready, just return.\n");
                    return;
                }

                if (mShakeDetecotr !=null && mShakeDetecotr.isShaking()) {
                    MLog.i(TAG, "onYuvFrameAvailable but device is shaking, just return.\n");
                    return;
                }
            }

            if (mIsBusy) {
                MLog.i(TAG, "onYuvFrameAvailable but xnn is busy, just return.\n");
                return;
            }

            // The time and busy flag are set before the copy and post, so frames arriving during
            // the copy are turned away by the checks above.
            mCurrentTime = System.currentTimeMillis();
            mIsBusy = true;
            // The rotation is stored only for accepted frames, so the worker always sees the
            // rotation of the frame it is processing.
            mRotation = rotation;

            // The buffer is sized from the first frame and reallocated whenever the frame size
            // changes, so every frame is copied whole.
            if (mYuvBuffer == null || mYuvBuffer.length != data.length) {
                mYuvBuffer = new byte[data.length];
                MLog.i(TAG, "mYuvBuffer construct, size: " + data.length);
            }
            long startTime = System.currentTimeMillis();
            System.arraycopy(data, 0, mYuvBuffer, 0, mYuvBuffer.length);
            MLog.i(TAG, "arraycopy took "
                    + (System.currentTimeMillis() - startTime) + "ms");

            Message msg = Message.obtain();
            // Width and height travel in arg1 and arg2. The frame bytes are not in the message;
            // the worker reads them from mYuvBuffer.
            msg.what = ((mMode & 0x10) != 0) ? MSG_OCR : MSG_OCR_EAST;
            msg.arg1 = width;
            msg.arg2 = height;
            sendMsg(msg);

            MLog.i(TAG, "onYuvFrameAvailable end\n\n");
        }

        // RGB frames are ignored; only YUV frames are recognized.
        @Override
        public void onRgbFrameAvailable(byte[] data, int width, int height) {

        }
    };

    /**
     * Stores the configuration and queues uninit before init on the worker. That way a native
     * instance from an earlier init is released and rebuilt with the new model paths, rather than
     * skipped by handleInit's already-initialized check. The fields are written on the calling
     * thread and read later on the worker.
     */
    public void init(String traceId,String sessionId,int mode, String modelPath,
                     String[] extraModels, float[] roi,
                     XMediaEngine.XMediaCallback xmediaCallback) {
        MLog.i(TAG, "ocr init, modelPath:" + modelPath + ",extraModels:" + extraModels
                + ",bizId:" + traceId);

        mMode = mode;
        mModelPath = modelPath;
        mExtraModels = extraModels;
        mXMediaCallback = xmediaCallback;
        mROI = roi;

        mEvents = new TrackEvents(traceId,CASE_ID,sessionId);

        // The shake detector is created only for mode 0x20 and is reused across later inits.
        if ((mMode & 0x20) != 0 && mShakeDetecotr == null) {
            mShakeDetecotr = new ShakeDetector(OtherUtils.getContext());
        }

        // The receiver is created when none is held; stop calls uninit on it and drops the
        // reference, so a later init builds and registers a new one.
        if (mReceiver == null) {
            mReceiver = new ImageReceiver();
            mReceiver.init();
            mReceiver.setCallback(mCallback);
        }
        Message msg = Message.obtain();
        msg.what = MSG_UNINIT;
        sendMsg(msg);
        Message msg2 = Message.obtain();
        msg2.what = MSG_INIT;
        sendMsg(msg2);
    }

    /**
     * Only opens the frame gate and starts shake sensing. Frames arriving before start are dropped
     * in the callback, and native init may still be pending on the worker.
     */
    public void start() {
        MLog.i(TAG, "ocr start");
        if (mShakeDetecotr != null) {
            mShakeDetecotr.start();
        }

        mIsRunning = true;
    }

    /**
     * Closes the frame gate first so the callback stops queuing work, then drops the receiver and
     * removes pending messages. Uninit and then quit are queued so native resources are released
     * before the looper exits. The caller blocks up to 2500 ms for handleQuit's notify, and if the
     * wait times out, stop returns anyway.
     */
    public void stop() {
        mIsRunning = false;

        if (mReceiver != null) mReceiver.uninit();
        mReceiver = null;

        if (mShakeDetecotr != null) {
            mShakeDetecotr.stop();
        }

        // Pending init is removed as well, so a stop soon after init does not build models only to
        // release them.
        removeMsg(MSG_INIT);
        removeMsg(MSG_OCR);
        removeMsg(MSG_OCR_EAST);

        Message msg = Message.obtain();
        msg.what = MSG_UNINIT;
        sendMsg(msg);

        Message msg2 = Message.obtain();
        msg2.what = MSG_QUIT;
        sendMsg(msg2);

        synchronized (mLock) {
            try {
                mLock.wait(2500L);
            } catch (InterruptedException e) {
                MLog.e(TAG, "wait exp:",  e);
            }
        }
        MLog.i(TAG, "stop end");
    }

    @Override
    public Object getReceiver() {
        return mReceiver;
    }

    /**
     * Runs on the worker. It resets the frame counter, then validates inputs in order: main model
     * path, at least three extra models, then all four prefixed models. Each validation failure
     * reports error 1001 with the current mode and leaves mNativeInstance at 0.
     */
    private void handleInit() {
        MLog.i(TAG, "handleInit...");
        mFrameCount = 0;
        long start = System.currentTimeMillis();
        if (mNativeInstance != 0) {
            MLog.i(TAG, "handleInit but already inited, just skip.");
            return;
        }

        if (TextUtils.isEmpty(mModelPath)) {
            MLog.i(TAG, "handleInit.mModelPath is null");
            if (mXMediaCallback != null) {
                XMediaResponse xMediaResponse = new XMediaResponse();
                xMediaResponse.mErrInfo = new ErrorInfo(1001,
                        "parameters error.");
                xMediaResponse.mMode = mMode;
                mXMediaCallback.onResponse(xMediaResponse);
            }
            return;
        }

        if (mExtraModels == null || mExtraModels.length < 3) {
            MLog.i(TAG, "handleInit.mExtraModels is null or < 3");
            if (mXMediaCallback != null) {
                XMediaResponse xMediaResponse = new XMediaResponse();
                xMediaResponse.mErrInfo = new ErrorInfo(1001,
                        "parameters error.");
                xMediaResponse.mMode = mMode;
                mXMediaCallback.onResponse(xMediaResponse);
            }
            return;
        }

        // The main path goes at index 0 and the extras after it, and each role is then found by
        // file name prefix, not by position. Example: {"/m/1_det.bin", "/m/2_rec.bin",
        // "/m/3_lstm.bin", "/m/4_lex.txt"} fills all four roles; if no name starts with "4_",
        // lexionModel is empty and error 1001 is sent.
        String[] mAllModels = new String[mExtraModels.length + 1];
        mAllModels[0] = mModelPath;
        System.arraycopy(mExtraModels, 0, mAllModels, 1, mExtraModels.length);
        String xnnDetModel = getModelPath(mAllModels, "1_");
        String xnnRecModel = getModelPath(mAllModels, "2_");
        String lstmModel = getModelPath(mAllModels, "3_");
        String lexionModel = getModelPath(mAllModels, "4_");

        if (TextUtils.isEmpty(xnnDetModel) || TextUtils.isEmpty(xnnRecModel) || TextUtils.isEmpty(lstmModel)
                || TextUtils.isEmpty(lexionModel)) {
            MLog.i(TAG, "handleInit.xnnDetModel:" + xnnDetModel + ",xnnRecModel:" + xnnRecModel
                    + ",lstmModel:" + lstmModel + ",lexionModel:" + lexionModel);

            if (mXMediaCallback != null) {
                XMediaResponse xMediaResponse = new XMediaResponse();
                xMediaResponse.mErrInfo = new ErrorInfo(1001,
                        "parameters error.");
                xMediaResponse.mMode = mMode;
                mXMediaCallback.onResponse(xMediaResponse);
            }
            return;
        }

        // When OtherUtils.buildAAR() is true the native config stays empty; otherwise it comes
        // from ConfigManager.
        String xnnConf = "";
        if (!OtherUtils.buildAAR()) {
            xnnConf  = ConfigManager.getInstance().getXNNConfig();
            MLog.i(TAG, "xnnConfig:" + xnnConf);
        }
        // Only the detection model and config go to the native init. The other three models go to
        // OcrWrapper together with the returned handle.
        mNativeInstance = XNNWrapper.initWithConfiger(OtherUtils.convertUnicodeToAscii(xnnDetModel),
                OtherUtils.convertUnicodeToAscii(xnnConf));
        mOcrWrapper = new OcrWrapper(mNativeInstance, xnnRecModel, lstmModel, lexionModel);

        long costTime = System.currentTimeMillis() - start;
        mTimeEvent.setCost("initTime",costTime);
        MLog.i(TAG, "init done, mNativeInstance: " + mNativeInstance + ", cost time:"
                + costTime + "ms");

        // A zero handle reports error 10003, while success records result 0 in the tracking
        // events.
        if (mNativeInstance == 0) {
            MLog.i(TAG, "frame xnn algorithm init failed.");
            if (mXMediaCallback != null) {
                XMediaResponse xMediaResponse = new XMediaResponse();
                xMediaResponse.mErrInfo = new ErrorInfo(
                        10003, "frame xnn algorithm init " +
                                "failed.");
                xMediaResponse.mMode = mMode;
                mXMediaCallback.onResponse(xMediaResponse);
            }
        } else {
            mEvents.putEvent("result",0);
        }
    }

    /**
     * Runs on the worker for mode bit 0x10 and sends at most one text result. Every return path,
     * including exceptions, clears mIsBusy in finally, which lets the callback accept the next
     * frame.
     */
    private void handleYuvOcr(int imgW, int imgH) {
        MLog.i(TAG, "handleYuvOcr.w=" + imgW + ",h=" + imgH);
        long timeStamp = System.currentTimeMillis();
        mFrameCount++;

        try {
            if (mNativeInstance == 0) {
                MLog.w(TAG, "xnn not init. skip");
                return;
            }

            // w and h are the upright dimensions after rotation. imgW and imgH stay in buffer
            // orientation for the native call.
            int w, h;
            if (mRotation == 90 || mRotation == 270) {
                w = imgH;
                h = imgW;
            } else {
                w = imgW;
                h = imgH;
            }

            int x = 0, y = 0, cropWidth = w, cropHeight = h;
            if (mROI != null) {
                MLog.i(TAG, "handleYuvOcr with roi:(" + mROI[0] + ","
                        + mROI[1] + "," + mROI[2] + "," + mROI[3] + ")");
                // Example: a 640x480 buffer at rotation 90 gives w=480, h=640, and ROI {0.1, 0.2,
                // 0.8, 0.5} then gives x=48, y=128, cropWidth=384, cropHeight=320. The int casts
                // truncate the fractions.
                x = (int) (w * mROI[0]);
                y = (int) (h * mROI[1]);
                cropWidth = (int) (w * mROI[2]);
                cropHeight = (int) (h * mROI[3]);
            }

            if (!mIsRunning) {
                MLog.i(TAG, "handleYuvOcr not running, return.");
                return;
            }

            // The condition holds for any non-zero mRotation, so rotation becomes 360 - mRotation
            // (90 gives 270) and stays 0 when mRotation is 0.
            int rotation = 0;
            if (360 != (360 - mRotation)) {
                rotation = 360 - mRotation;
            }
            int[] cropROI;

            // Maps the upright ROI back to buffer coordinates as {x, y, width, height}. Continuing
            // the example, rotation 90 gives {128, 480-384-48 = 48, 320, 384}, which fits inside
            // the 640x480 buffer. Any rotation other than 0, 90, 180 or 270 drops the frame.
            if (mRotation == 0) {
                cropROI = new int[]{x, y, cropWidth, cropHeight};
            } else if (mRotation == 90) {
                cropROI = new int[]{y, w - cropWidth - x, cropHeight, cropWidth};
            } else if (mRotation == 180) {
                cropROI = new int[]{w - cropWidth - x, h - cropHeight - y, cropWidth, cropHeight};
            }  else if (mRotation == 270) {
                cropROI = new int[]{h - cropHeight - y, x, cropHeight, cropWidth};
            } else {
                MLog.e(TAG, "rotation is not supported.");
                return;
            }

            // cropWidth and cropHeight are passed in upright orientation, while cropROI is in
            // buffer orientation.
            OcrResult ocrResult = mOcrWrapper.recognize(mYuvBuffer, imgW, imgH,
                    cropROI, rotation, cropWidth, cropHeight);

            if (ocrResult == null) {
                MLog.i(TAG, "handleYuvOcr.ocrRecognize return null..");
                return;
            }

            // A non-zero code or empty text counts as no result, and nothing is sent to the
            // callback.
            if (ocrResult.retCode != 0
                    || TextUtils.isEmpty(ocrResult.recognizeResult)) {
                MLog.i(TAG, "handleYuvOcr.ocrRecognize retCode="
                        + ocrResult.retCode + ",result=" + ocrResult.recognizeResult);
                return;
            }

            MLog.i(TAG, "handleYuvOcr.result=" + ocrResult.recognizeResult);

            // Checked again after recognition, which may take long, so a stop during native work
            // suppresses the response.
            if (!mIsRunning) {
                MLog.i(TAG, "handleYuvOcr not running, return.");
                return;
            }

            if (mXMediaCallback != null) {
                XMediaResponse xMediaResponse = new XMediaResponse();
                xMediaResponse.mErrInfo = new ErrorInfo(0,
                        "no error");
                // The response mode is fixed at 16 here, not taken from mMode.
                xMediaResponse.mMode = 16;
                List<XMediaResult> xMediaResultList = new ArrayList<>(1);
                XMediaOcrResult xMediaOcrResult = new XMediaOcrResult();
                xMediaOcrResult.ocrResult = ocrResult.recognizeResult;
                xMediaOcrResult.thumbnailWidth = ocrResult.thumbnailWidth;
                xMediaOcrResult.thumbnailHeight = ocrResult.thumbnailHeight;
                xMediaOcrResult.roiWidth = ocrResult.roiWidth;
                xMediaOcrResult.roiHeight = ocrResult.roiHeight;
                xMediaOcrResult.argb = ocrResult.argb;
                xMediaOcrResult.roiArgb = ocrResult.roiargb;
                xMediaOcrResult.cropRoiWidth = ocrResult.cropRoiWidth;
                xMediaOcrResult.cropRoiHeight = ocrResult.cropRoiHeight;
                xMediaOcrResult.cropRoiArgb = ocrResult.cropRoiArgb;
                xMediaResultList.add(xMediaOcrResult);
                xMediaResponse.mResult = xMediaResultList;

                // cardImage is built from the ROI pixels and labelImage from the thumbnail pixels
                // returned by the recognizer.
                Bitmap cardImage = BitmapUtils.createBitmap(ocrResult.roiargb,
                        ocrResult.roiWidth, ocrResult.roiHeight,0);
                Bitmap labelImage = BitmapUtils.createBitmap(ocrResult.argb,
                        ocrResult.thumbnailWidth, ocrResult.thumbnailHeight,0);

                xMediaResponse.mExtraData = new HashMap<>();
                xMediaResponse.mExtraData.put("cardImage",cardImage);
                xMediaResponse.mExtraData.put("labelImage",labelImage);
                mXMediaCallback.onResponse(xMediaResponse);

                // procTime is recorded only when a response is sent.
                mTimeEvent.setCost("procTime",System.currentTimeMillis() - timeStamp);
            }
        } catch (Throwable e) {
            MLog.e(TAG, "handleYuvOcr exp:", e);
        } finally {
            mIsBusy = false;
        }

        MLog.i(TAG, "handleYuvOcr took "
                + (System.currentTimeMillis() - timeStamp) + "ms, frame index:" + mFrameCount);
    }

    /**
     * Runs on the worker when mode bit 0x10 is clear. It uses the same rotation and ROI mapping as
     * handleYuvOcr, but the recognizer returns boxes, each with its own text and confidence.
     */
    private void handleYuvOcrEast(int imgW, int imgH) {
        MLog.i(TAG, "handleYuvOcrEast.w=" + imgW + ",h=" + imgH);
        long timeStamp = System.currentTimeMillis();
        mFrameCount++;

        try {
            if (mNativeInstance == 0) {
                MLog.w(TAG, "xnn not init. skip");
                return;
            }

            int w, h;
            if (mRotation == 90 || mRotation == 270) {
                w = imgH;
                h = imgW;
            } else {
                w = imgW;
                h = imgH;
            }

            int x = 0, y = 0, cropWidth = w, cropHeight = h;
            if (mROI != null) {
                MLog.i(TAG, "handleYuvOcrEast with roi:(" + mROI[0] + ","
                        + mROI[1] + "," + mROI[2] + "," + mROI[3] + ")");
                x = (int) (w * mROI[0]);
                y = (int) (h * mROI[1]);
                cropWidth = (int) (w * mROI[2]);
                cropHeight = (int) (h * mROI[3]);
            }

            if (!mIsRunning) {
                MLog.i(TAG, "handleYuvOcrEast not running, return.");
                return;
            }

            int rotation = 0;
            if (360 != (360 - mRotation)) {
                rotation = 360 - mRotation;
            }
            int[] cropROI = null;

            if (mRotation == 0) {
                cropROI = new int[]{x, y, cropWidth, cropHeight};
            } else if (mRotation == 90) {
                cropROI = new int[]{y, w - cropWidth - x, cropHeight, cropWidth};
            } else if (mRotation == 180) {
                cropROI = new int[]{w - cropWidth - x, h - cropHeight - y, cropWidth, cropHeight};
            }  else if (mRotation == 270) {
                cropROI = new int[]{h - cropHeight - y, x, cropHeight, cropWidth};
            } else {
                MLog.e(TAG, "rotation is not supported.");
                return;
            }

            OcrEastResult[] ocrResults = mOcrWrapper.recognizeEast(mYuvBuffer, imgW, imgH,
                    cropROI, rotation, cropWidth, cropHeight);

            // Null and empty arrays both end without a response.
            if (ocrResults == null) {
                MLog.i(TAG, "handleYuvOcrEast.ocrRecognize return null..");
                return;
            } else if (ocrResults.length == 0) {
                MLog.i(TAG, "handleYuvOcrEast.ocrRecognize result is empty");
                return;
            }

            if (!mIsRunning) {
                MLog.i(TAG, "handleYuvOcrEast not running, return.");
                return;
            }

            if (mXMediaCallback != null) {
                XMediaResponse xMediaResponse = new XMediaResponse();
                xMediaResponse.mErrInfo = new ErrorInfo(0,
                        "no error");
                // Fixed at 32 for box results.
                xMediaResponse.mMode = 32;

                List<XMediaResult> xMediaResultList = new ArrayList<>(1);
                for (int i = 0; i < ocrResults.length; i++) {
                    OcrEastResult ocrEastResult = ocrResults[i];
                    // Boxes with empty text are skipped. mResult is assigned only after a box with
                    // text is kept, and the check below tests it before sending.
                    if (TextUtils.isEmpty(ocrEastResult.recognizeResult)) {
                        MLog.i(TAG, "ocrEastResult.recognizeResult is empty");
                        continue;
                    }

                    XMediaOcrEastResult xMediaEastResult = new XMediaOcrEastResult();
                    xMediaEastResult.ocrConf = ocrEastResult.recognizeConf;
                    xMediaEastResult.ocrResult = ocrEastResult.recognizeResult;
                    xMediaEastResult.boxCoord = new float[8];
                    // normalize box coordinates: x by crop width, y by crop height
                    for (int j = 0; j < xMediaEastResult.boxCoord.length; j++) {
                        if (j % 2 == 0) {
                            xMediaEastResult.boxCoord[j] = ocrEastResult.boxCoord[j] / cropWidth;
                        } else {
                            xMediaEastResult.boxCoord[j] = ocrEastResult.boxCoord[j] / cropHeight;
                        }
                    }
                    MLog.i(TAG, "xMediaEastResult"+xMediaEastResult.toString());
                    xMediaResultList.add(xMediaEastResult);
                    xMediaResponse.mResult = xMediaResultList;
                }

                if (xMediaResponse.mResult != null) {
                    // Both bitmaps are built from the raw frame with the frame rotation: cardImage
                    // with no ROI and labelImage with mROI.
                    Bitmap cardImage = BitmapUtils.createBitmap(mYuvBuffer, imgW, imgH,
                            null, mRotation);
                    Bitmap labelImage = BitmapUtils.createBitmap(mYuvBuffer, imgW, imgH,
                            mROI, mRotation);

                    xMediaResponse.mExtraData = new HashMap<>();
                    xMediaResponse.mExtraData.put("cardImage",cardImage);
                    xMediaResponse.mExtraData.put("labelImage",labelImage);
                    mXMediaCallback.onResponse(xMediaResponse);

                    mTimeEvent.setCost("procTime",System.currentTimeMillis() - timeStamp);
                }
            }
        } catch (Throwable e) {
            MLog.e(TAG, "handleYuvOcrEast exp:", e);
        } finally {
            mIsBusy = false;
        }

        MLog.i(TAG, "handleYuvOcrEast took "
                + (System.currentTimeMillis() - timeStamp) + "ms, frame index:" + mFrameCount);
    }

    /**
     * Runs on the worker. It releases the wrapper before the native handle it was built with, then
     * zeroes the handle so later OCR messages and handleInit see the uninitialized state, then
     * reports tracking. Clearing mIsBusy here reopens the gate when stop removed a queued OCR
     * message, because that message's finally never ran.
     */
    private void handleUninit() {
        MLog.i(TAG, "handleUninit, mNativeInstance:" + mNativeInstance);

        long timeStamp = System.currentTimeMillis();
        if (mOcrWrapper != null) {
            mOcrWrapper.release();
            mOcrWrapper = null;
        }

        if (mNativeInstance != 0) {
            XNNWrapper.release(mNativeInstance);
            mNativeInstance = 0;
        }
        mTimeEvent.setCost("uninitTime",System.currentTimeMillis() - timeStamp);
        tracking();
        mIsBusy = false;
        MLog.i(TAG, "handleUninit took "
                + (System.currentTimeMillis() - timeStamp) + "ms");
    }

    /**
     * Quits the looper and clears mHandler so the next sendMsg starts a new worker. The notify
     * sits in finally so stop is woken even if quitting throws.
     */
    private void handleQuit() {
        try {
            mThread.getLooper().quit();
            mHandler = null;
        } catch (Exception e) {
            MLog.e(TAG, "quit exp:", e);
        } finally {
            MLog.i(TAG, "thread quit");
            synchronized (mLock) {
                mLock.notifyAll();
                MLog.i(TAG, "notifyAll");
            }
        }
    }

    /**
     * Does nothing when no live worker exists, since nothing can be queued then.
     */
    private void removeMsg(int what) {
        if (mHandler != null && mThread != null && mThread.isAlive()
                && mHandler.getLooper() != null) {
            MLog.i(TAG, "removeMessages what: " + what);
            mHandler.removeMessages(what);
        }
    }

    /**
     * If the worker thread is missing or has quit, a new one is started, but only when mHandler is
     * null. handleQuit clears mHandler, so a send after stop starts a new worker.
     */
    private boolean sendMsg(Message msg) {
        if (mHandler != null && mThread != null && mThread.isAlive()
                && mHandler.getLooper() != null) {
            return mHandler.sendMessage(msg);
        } else {
            initHandler();
            return mHandler.sendMessage(msg);
        }
    }

    /**
     * Installed on the worker thread during each MSG_INIT. On an uncaught throwable it logs the
     * full stack and releases the native handle and the wrapper.
     */
    private void setExceptionHandler() {
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                MLog.e(TAG, "uncaughtException###, thread name:" + t.getName()
                        + ", thread id:" + t.getId() + ",ex:" + e.getMessage());
                StackTraceElement[] stackTraceElements = e.getStackTrace();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < stackTraceElements.length; i++) {
                    builder.append(stackTraceElements[i].toString()).append("\n");
                }
                MLog.e(TAG, "exception stack:\n" + builder.toString());

                if (mNativeInstance != 0) {
                    XNNWrapper.release(mNativeInstance);
                }

                if (mOcrWrapper != null) {
                    mOcrWrapper.release();
                }
            }
        });
    }

    /**
     * Synchronized so that two callers racing through sendMsg cannot both create a thread. The
     * thread name carries the creation time.
     */
    private synchronized void initHandler() {
        if (mHandler == null) {
            mThread = new HandlerThread("XMedia_OCRThread_" + System.currentTimeMillis());
            mThread.start();
            mHandler = new WorkHandler(this, mThread.getLooper());
            MLog.d(TAG, "ocr work thread prepared.");
        }
    }

    /**
     * costtime is the sum of the recorded init, proc and uninit costs, and init and proc are also
     * reported separately as extra events.
     */
    private void tracking() {
        mEvents.putEvent("costtime", mTimeEvent.getCost("initTime")
                + mTimeEvent.getCost("procTime") + mTimeEvent.getCost("uninitTime"));
        mEvents.putExtraEvent("initTime",String.valueOf(mTimeEvent.getCost("initTime")));
        mEvents.putExtraEvent("procTime",String.valueOf(mTimeEvent.getCost("procTime")));
        mEvents.tracking(1);
    }

    /**
     * Dispatches worker messages to the handler methods. Unknown message codes are ignored, and
     * exceptions are logged so one failed message does not end the looper.
     */
    private class WorkHandler extends Handler {
        private WeakReference<OcrAlgorithm> mWeakRef;

        public WorkHandler(OcrAlgorithm algorithm, Looper looper) {
            super(looper);
            mWeakRef = new WeakReference<OcrAlgorithm>(algorithm);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // If the algorithm object has been collected, the message is dropped.
            OcrAlgorithm render = mWeakRef.get();
            if (render == null) {
                MLog.i(TAG, "WorkHandler.handleMessage: render is null");
                return;
            }
            MLog.i(TAG, "handleMessage handle msg:" + what);
            try {
                switch (what) {
                    case MSG_INIT:
                        setExceptionHandler();
                        handleInit();
                        break;
                    case MSG_OCR:
                        handleYuvOcr(msg.arg1, msg.arg2);
                        break;
                    case MSG_UNINIT:
                        handleUninit();
                        break;
                    case MSG_QUIT:
                        handleQuit();
                        break;
                    case MSG_OCR_EAST:
                        handleYuvOcrEast(msg.arg1, msg.arg2);
                        break;
                }
            } catch (Exception e) {
                MLog.e(TAG, "handleMessage error, msg mErrInfo:" + what, e);
            }
        }
    }

    /**
     * Returns the first entry whose file name, taken between the last "/" and the last ".", starts
     * with searchStr, or an empty string if none does. Entries lacking a slash or a dot are
     * skipped. Example: "/data/2_rec.model" gives the file name "2_rec", which matches "2_".
     */
    private String getModelPath(String[] modelPathList, String searchStr) {
        for (String value : modelPathList) {

            int lastSlash = value.lastIndexOf("/");
            int lastDot = value.lastIndexOf(".");
            if (lastSlash == -1 || lastDot == -1) {
                continue;
            }

            String fileName = value.substring(lastSlash + 1, lastDot);
            if (fileName.startsWith(searchStr)) {
                return value;
            }
        }
        return "";
    }
}
