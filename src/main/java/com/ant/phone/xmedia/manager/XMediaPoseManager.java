/*
 * Wraps three detectors (body pose, hand gesture, face smile) and a pose-scoring engine behind one
 * object, tracking which are ready as bits in mMode. A caller runs init for one mode, then feeds
 * camera frames to the matching detect method. Each detect call is throttled by checkInterval, and
 * calls inside the interval get the previous result instead of a new run. Pose and gesture share
 * one cached response, cloned from the detector's output, while smile detection caches a boolean.
 * Pose init starts a shake detector and loads config values that poseScore later parses, and
 * release tears down whatever modes are set.
 */
package com.ant.phone.xmedia.manager;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.ant.phone.xmedia.algorithm.FaceDetectAlgorithm;
import com.ant.phone.xmedia.algorithm.GestureDetectAlgorithm;
import com.ant.phone.xmedia.algorithm.PoseDetectAlgorithm;
import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.api.utils.ShakeDetector;
import com.ant.phone.xmedia.config.ConfigManager;
import com.ant.phone.xmedia.log.MLog;
import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.ARGBFrame;
import com.ant.phone.xmedia.params.BoundingBox;
import com.ant.phone.xmedia.params.ErrorInfo;
import com.ant.phone.xmedia.params.NV21Frame;
import com.ant.phone.xmedia.params.XMediaDetectResult;
import com.ant.phone.xmedia.params.XMediaResponse;
import com.ant.phone.xmedia.params.XMediaResult;
import com.ant.phone.xmedia.syu.SYUEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMediaPoseManager {

    private static final String TAG = "XMediaPoseManager";

    private static final String XMEDIA_GESTURE_DETECT_COMPATIBLE = "XMEDIA_GESTURE_DETECT_COMPATIBLE";
    private static final String XMEDIA_FACE_DETECT_COMPATIBLE = "XMEDIA_FACE_DETECT_COMPATIBLE";

    private PoseDetectAlgorithm mPoseDetectAlgorithm;
    private GestureDetectAlgorithm mGestureDetectAlgorithm;
    private FaceDetectAlgorithm mFaceDetectAlgorithm;
    private SYUEngine mSYUEngine;
    private Context mContext;

    /**
     * Wall-clock millis of the last frame that passed checkInterval; starting at 0 lets the first
     * frame through at once.
     */
    private long mCurrentTime;
    /**
     * Bitmask of initialized modes; several bits can be set when init is called once per mode.
     */
    private int mMode;
    /**
     * Minimum gap in milliseconds between detector runs, shared by all modes, so the latest
     * successful init decides it: the configured frameInterval for pose, 100 for gesture and face.
     */
    private int TIME_INTERVAL;
    /**
     * Created and started only in initPoseDetect, stopped and nulled by release, so poseDetect
     * depends on pose init having succeeded.
     */
    private ShakeDetector mShakeDetecotr;
    /**
     * Pose config map filled by the pose init steps; poseScore parses angleThreshold and
     * normalScale from it.
     */
    private Map<String, String> mParams;
    /**
     * Last pose or gesture result; both modes write this one field, and it is returned unchanged
     * while throttled or shaking.
     */
    private XMediaResponse mLastResponse = null;
    /**
     * Last smile verdict, returned while throttled; false before any run.
     */
    private boolean mLastDetect = false;

    public static final int MODE_NONE = 0; // 未初始化
    public static final int MODE_POSE = 1; // 人体骨架检测
    public static final int MODE_GESTURE = 2; // 手势识别
    public static final int MODE_FACE = 4; // 人脸检测

    public XMediaPoseManager() {
        this(OtherUtils.getContext());
    }

    /**
     * Creates every algorithm object up front but initializes none; the mode stays MODE_NONE until
     * init succeeds.
     */
    public XMediaPoseManager(Context context) {
        mMode = MODE_NONE;
        mCurrentTime = 0;
        mLastResponse = null;
        mLastDetect = false;
        mContext = context;
        mPoseDetectAlgorithm = new PoseDetectAlgorithm();
        mGestureDetectAlgorithm = new GestureDetectAlgorithm();
        mFaceDetectAlgorithm = new FaceDetectAlgorithm();
        mSYUEngine = new SYUEngine();
    }

    /**
     * Handles only the first set bit in the order pose, gesture, face, so MODE_POSE | MODE_FACE
     * initializes pose alone. A mode that is already set returns true without reading models. Any
     * failure calls release, which also tears down modes set by earlier calls.
     */
    public boolean init(int mode, String licensePath, String key, String[] models) {
        if ((mode & MODE_POSE) != 0) {
            if (checkMode(MODE_POSE)) {
                MLog.i(TAG, "PoseDetect already inited.");
                return true;
            }
            // Pose needs exactly two model paths: models[0] for the detector and models[1], which
            // initPoseScore hands to the SYU engine's init. initPoseDetect sets the pose bit
            // before scoring init, so if scoring fails, release still stops the shake detector and
            // releases the pose detector and engine.
            if (checkModels(models, 2) == false ||
                    initPoseDetect(licensePath, key, models[0]) == false ||
                    initPoseScore(licensePath, models[1]) == false) {
                MLog.e(TAG, "PoseDetect pose init failed.");
                release();
                return false;
            }
            setMode(MODE_POSE);
            return true;
        } else if ((mode & MODE_GESTURE) != 0) {
            if (checkMode(MODE_GESTURE)) {
                MLog.i(TAG, "GestureDetect already inited.");
                return true;
            }
            if (checkModels(models, 2) == false ||
                    initGestureDetect(licensePath, key, models[0], models[1]) == false) {
                MLog.e(TAG, "GestureDetect init faild.");
                release();
                return false;
            }
            setMode(MODE_GESTURE);
            return true;
        } else if ((mode & MODE_FACE) != 0) {
            if (checkMode(MODE_FACE)) {
                MLog.i(TAG, "FaceDetect already inited.");
                return true;
            }
            if (checkModels(models, 1) == false ||
                    initFaceDetect(licensePath, key, models[0]) == false) {
                MLog.e(TAG, "FaceDetect init failed.");
                release();
                return false;
            }
            setMode(MODE_FACE);
            return true;
        }
        // Reached only when no known mode bit is set. This releases every mode, including ones set
        // earlier.
        release();
        MLog.e(TAG, "PoseDetect mode not supported.");
        return false;
    }

    private boolean initPoseDetect(String licensePath, String key, String model) {
        if (isPoseSupported() == false) {
            MLog.e(TAG, "PoseDetect not supported.");
            return false;
        }
        XMediaResponse response = mPoseDetectAlgorithm.init(licensePath, key, model);
        if (response == null || response.mErrInfo.mCode != 0) {
            return false;
        }
        mParams = ConfigManager.getInstance().getPoseDetectParams();
        // Both entries must be integer strings; Integer.parseInt throws NumberFormatException on a
        // missing or non-numeric value, and that exception leaves init.
        int shakeThreshold = Integer.parseInt(mParams.get("shakeThreshold"));
        int frameInterval = Integer.parseInt(mParams.get("frameInterval"));
        mShakeDetecotr = new ShakeDetector(mContext, shakeThreshold);
        mShakeDetecotr.start();
        setMode(MODE_POSE);
        TIME_INTERVAL = frameInterval;
        return true;
    }

    private boolean initPoseScore(String licensePath, String key) {
        if (mSYUEngine.init(licensePath, key) != 0) {
            return false;
        }
        mParams = ConfigManager.getInstance().getPoseDetectParams();
        return true;
    }

    private boolean initGestureDetect(String licensePath, String key,
            String detectModel, String classifyModel) {
        XMediaResponse response = mGestureDetectAlgorithm.init(licensePath, key, detectModel, classifyModel);
        if (response == null || response.mErrInfo.mCode != 0) {
            return false;
        }
        // A fixed 100 ms throttle that overwrites a pose frameInterval when gesture is initialized
        // after pose.
        TIME_INTERVAL = 100;
        return true;
    }

    private boolean initFaceDetect(String licensePath, String key, String model) {
        XMediaResponse facedetectResponse = mFaceDetectAlgorithm.init(licensePath, key, model);
        if (facedetectResponse == null || facedetectResponse.mErrInfo.mCode != 0) {
            return false;
        }
        TIME_INTERVAL = 100;
        return true;
    }

    /**
     * Same checks as isSupported(MODE_POSE): AAR builds always pass, low-end devices always fail,
     * otherwise config decides.
     */
    public boolean isPoseSupported() {
        if (OtherUtils.buildAAR()) {
            return true;
        }
        if (LoggerFactory.getLogContext().isLowEndDevice()) {
            return false;
        }
        return ConfigManager.getInstance().surrportPoseDetect();
    }

    /**
     * Like init, tests bits in pose, gesture, face order and answers for the first one set; a mask
     * with none of them returns false unless this is an AAR build.
     */
    public boolean isSupported(int mode) {
        if (OtherUtils.buildAAR()) {
            return true;
        }
        if (LoggerFactory.getLogContext().isLowEndDevice()) {
            return false;
        }
        if ((mode & MODE_POSE) != 0) {
            return ConfigManager.getInstance().surrportPoseDetect();
        } else if ((mode & MODE_GESTURE) != 0) {
            return ConfigManager.getInstance().isDeviceCompatible(XMEDIA_GESTURE_DETECT_COMPATIBLE);
        } else if ((mode & MODE_FACE) != 0) {
            return ConfigManager.getInstance().isDeviceCompatible(XMEDIA_FACE_DETECT_COMPATIBLE);
        }
        return false;
    }

    /**
     * Returns null when pose isn't initialized, when the frame isn't a valid NV21Frame, or when
     * the detector returns null; otherwise a fresh clone that is also cached.
     */
    public XMediaResponse poseDetect(AFrame frame, float[] matrix,
            int rotation, HashMap<String, Object> params) {
        if (checkMode(MODE_POSE) == false) {
            MLog.e(TAG, "PoseDetect not inited.");
            return null;
        }
        if (frame instanceof NV21Frame == false) {
            MLog.e(TAG, "PoseDetect frame is not yuv frame.");
            return null;
        }
        NV21Frame yuvFrame = (NV21Frame) frame;
        if (yuvFrame.isValid() == false) {
            MLog.e(TAG, "PoseDetect frame parameters is invalid.");
            return null;
        }
        // Inside the interval the cached response is returned as is, which may be null or, since
        // the field is shared, a result left by gesture detection.
        if (checkInterval() == false) {
            MLog.i(TAG, "PoseDetect is not ready.");
            if (mLastResponse == null) {
                return null;
            }
            return mLastResponse;
        }
        // Shake is tested after checkInterval, so a shaking frame still resets the timer and the
        // next run waits a full interval.
        if (mShakeDetecotr.isShaking()) {
            MLog.i(TAG, "PoseDetect device is shaking.");
            if (mLastResponse == null) {
                return null;
            }
            return mLastResponse;
        }

        // Only an Integer equal to CAMERA_FACING_FRONT selects the front camera; a missing key,
        // another type or a back-facing value keeps the rear default.
        boolean isFrontCamera = false;
        if (params != null) {
            Object value = params.get("cameraFacing");
            if (value instanceof Integer) {
                isFrontCamera = value.equals(new Integer(Camera.CameraInfo.CAMERA_FACING_FRONT));
            }
        }
        XMediaResponse response = mPoseDetectAlgorithm.poseDetect(yuvFrame.data,
                yuvFrame.width, yuvFrame.height, rotation, matrix, isFrontCamera);
        // Clearing the cache on a null result makes throttled calls that follow return null rather
        // than an older detection.
        if (response == null) {
            mLastResponse = null;
            return null;
        }
        // The clone gives the cache and caller their own lists and boxes, separate from the object
        // the detector returned.
        mLastResponse = cloneResponse(response);
        return mLastResponse;
    }

    // 默认按后摄像头处理，前摄像头需要在params中设置cameraFacing为CAMERA_FACING_FRONT
    public XMediaResponse gestureDetect(AFrame frame, float[] matrix,
            int rotation, HashMap<String, Object> params) {
        if (checkMode(MODE_GESTURE) == false) {
            MLog.e(TAG, "GestureDetect not inited.");
            return null;
        }
        if (frame instanceof NV21Frame == false) {
            MLog.e(TAG, "GestureDetect frame is not yuv frame.");
            return null;
        }
        NV21Frame yuvFrame = (NV21Frame) frame;
        if (yuvFrame.isValid() == false) {
            MLog.e(TAG, "GestureDetect frame parameters is invalid.");
            return null;
        }
        if (checkInterval() == false) {
            MLog.i(TAG, "GestureDetect is not ready.");
            if (mLastResponse == null) {
                return null;
            }
            return mLastResponse;
        }

        boolean isFrontCamera = false;
        if (params != null) {
            Object value = params.get("cameraFacing");
            if (value instanceof Integer) {
                isFrontCamera = value.equals(new Integer(Camera.CameraInfo.CAMERA_FACING_FRONT));
            }
        }
        // Same throttling and caching as poseDetect, but with no shake check, so gesture frames
        // run even while the device moves.
        XMediaResponse response = mGestureDetectAlgorithm.gestureDetect(yuvFrame.data,
                yuvFrame.width, yuvFrame.height, rotation, matrix, isFrontCamera);
        if (response == null) {
            mLastResponse = null;
            return null;
        }
        mLastResponse = cloneResponse(response);
        return mLastResponse;
    }

    // params: key - confThresh
    public boolean smileDetect(AFrame frame, float[] matrix,
            int rotation, HashMap<String, Object> params) {
        if (checkMode(MODE_FACE) == false) {
            MLog.e(TAG, "FaceDetect not inited.");
            return false;
        }
        if (frame instanceof ARGBFrame == false) {
            MLog.e(TAG, "FaceDetect frame is not rgba frame.");
            return false;
        }
        ARGBFrame rgbaFrame = (ARGBFrame) frame;
        if (rgbaFrame.isValid() == false) {
            MLog.e(TAG, "FaceDetect frame parameters is invalid.");
            return false;
        }
        if (checkInterval() == false) {
            MLog.i(TAG, "FaceDetect is not ready.");
            return mLastDetect;
        }

        // confThresh defaults to 0 and is read only when the value is a Float; a Double or Integer
        // under the key is ignored.
        float confThresh = 0;
        if (params != null) {
            Object value = params.get("confThresh");
            if (value instanceof Float) {
                confThresh = ((Float) value).floatValue();
            }
        }
        mLastDetect = mFaceDetectAlgorithm.smileDetect(rgbaFrame.data,
                rgbaFrame.width, rgbaFrame.height, rotation, matrix, confThresh);
        return mLastDetect;
    }

    /**
     * Looks only at the first result: returns its confidence when its label equals name exactly,
     * otherwise 0. Also 0 when gesture isn't initialized or the list is null or empty; a first
     * element that isn't an XMediaDetectResult makes the cast throw.
     */
    public float gestureScore(List<XMediaResult> responses, String name) {
        if (checkMode(MODE_GESTURE) == false) {
            return 0;
        }
        if (responses == null || responses.isEmpty()) {
            return 0;
        }
        XMediaDetectResult result = (XMediaDetectResult) responses.get(0);
        if (result.mLabel.equals(name) == false) {
            return 0;
        }
        return result.mConfidence;
    }

    /**
     * Returns -1 when pose isn't initialized or there are no keypoints, otherwise the SYU engine's
     * match scaled by normalScale and capped at 100.
     */
    public int poseScore(List<XMediaResult> responses, int width, int height,
            int rotation, boolean mirror) {
        if (checkMode(MODE_POSE) == false) {
            MLog.i(TAG, "PoseScore not inited.");
            return -1;
        }
        if (mSYUEngine == null || responses == null || responses.isEmpty()) {
            return -1;
        }
        // 构建结构体：每个点依次为置信度、x、y
        float[] data = new float[responses.size() * 3];
        // Packs each keypoint as confidence, left, top; two keypoints give {c0,x0,y0,c1,x1,y1} and
        // a count of 2. Box width and height are dropped.
        for (int i = 0; i < responses.size(); ++i) {
            XMediaDetectResult position = (XMediaDetectResult) responses.get(i);
            float score = position.mConfidence;
            float x = position.mBoundingBox.mLeft;
            float y = position.mBoundingBox.mTop;
            data[i * 3] = score;
            data[i * 3 + 1] = x;
            data[i * 3 + 2] = y;
        }
        // 调用引擎
        long currentTime = System.currentTimeMillis();
        int angleThreshold = Integer.parseInt(mParams.get("angleThreshold"));
        float normalScale = Float.parseFloat(mParams.get("normalScale"));
        float handMatchScore = mSYUEngine.checkMatch(data,
                data.length / 3, width, height, rotation, mirror, angleThreshold);
        // Scales, caps, then truncates toward zero: 0.834 with normalScale 100 gives 83, and 1.3
        // gives 130, capped to 100. Only the upper end is bounded.
        int score = (int) Math.min(100, handMatchScore * normalScale);
        long nextTime = System.currentTimeMillis();
        MLog.i(TAG, "PoseScore score:" + score + " took:" + (nextTime - currentTime) + "ms");
        return score;
    }

    /**
     * Releases each initialized detector, and for pose also the shake detector and SYU engine,
     * then clears every mode bit; with no mode set it only clears bits.
     */
    public void release() {
        if (checkMode(MODE_POSE)) {
            mPoseDetectAlgorithm.release();
            mShakeDetecotr.stop();
            mShakeDetecotr = null;
            mSYUEngine.release();
        }
        if (checkMode(MODE_GESTURE)) {
            mGestureDetectAlgorithm.release();
        }
        if (checkMode(MODE_FACE)) {
            mFaceDetectAlgorithm.release();
        }
        clearMode();
    }

    private boolean checkMode(int mode) {
        return (mMode & mode) != 0;
    }

    private void setMode(int mode) {
        mMode |= mode;
    }

    private void clearMode() {
        mMode = MODE_NONE;
    }

    /**
     * Passes only when strictly more than TIME_INTERVAL ms have elapsed, then records the new
     * time; with interval 100 and a last run at 1000, a call at 1100 fails and one at 1101 passes.
     */
    private boolean checkInterval() {
        long nextTime = System.currentTimeMillis();
        if ((nextTime - mCurrentTime) > TIME_INTERVAL) {
            mCurrentTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Requires exactly length entries with none null or empty, so an extra model path fails as
     * well.
     */
    private boolean checkModels(String[] models, int length) {
        if (models == null || models.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (TextUtils.isEmpty(models[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the error info and every result into new objects; labels stay shared String
     * references.
     */
    private XMediaResponse cloneResponse(XMediaResponse response) {
        XMediaResponse clone = new XMediaResponse();
        clone.mErrInfo = new ErrorInfo(response.mErrInfo.mCode, response.mErrInfo.mMsg);
        clone.mResult = new ArrayList<>();
        for (int i = 0; i < response.mResult.size(); ++i) {
            XMediaResult result = response.mResult.get(i);
            clone.mResult.add(cloneResult(result));
        }
        return clone;
    }

    private XMediaResult cloneResult(XMediaResult result) {
        XMediaDetectResult clone = new XMediaDetectResult();
        // Each result must be an XMediaDetectResult with a non-null bounding box, otherwise the
        // cast or the box copy throws.
        XMediaDetectResult origin = (XMediaDetectResult) result;
        clone.mLabel = origin.mLabel;
        clone.mConfidence = origin.mConfidence;
        clone.mBoundingBox = new BoundingBox(origin.mBoundingBox.mLeft,
                origin.mBoundingBox.mTop, origin.mBoundingBox.mWidth, origin.mBoundingBox.mHeight);
        return clone;
    }

}
