/*
 * Holds the detection mode and enable flags, the result flags, the parameter keys, and the byte
 * offsets inside one per-face record of FACE_DATA_SIZE bytes. It also holds a shared
 * ResourceLayout that describes that record. The layout registers five accessors in a fixed order,
 * so their indexes run from 0 to 4 as listed. An instance carries only a long handle field; close
 * clears that field once, and finalize calls close.
 */
package com.taobao.artc.utils;

import java.io.Closeable;

public class STMobileHumanAction implements Closeable {
    /**
     * VIDEO is bit 17 and IMAGE is bit 18, so neither overlaps the enable flags below, which stop
     * at bit 15.
     */
    public static final int ST_MOBILE_DETECT_MODE_VIDEO = 131072;
    public static final int ST_MOBILE_DETECT_MODE_IMAGE = 262144;

    /**
     * Each enable flag is a single bit, so several can be combined with bitwise OR.
     */
    public static final int ST_MOBILE_ENABLE_FACE_DETECT = 0x00000040;
    public static final int ST_MOBILE_ENABLE_HAND_DETECT = 0x00000080;
    public static final int ST_MOBILE_ENABLE_SEGMENT_DETECT = 0x00000100;
    public static final int ST_MOBILE_ENABLE_FACE_EXTRA_DETECT = 0x00000200;
    public static final int ST_MOBILE_ENABLE_EYEBALL_CENTER_DETECT = 0x00000400;
    public static final int ST_MOBILE_ENABLE_EYEBALL_CONTOUR_DETECT = 0x00000800;
    public static final int ST_MOBILE_ENABLE_BODY_KEYPOINTS = 0x00001000;
    public static final int ST_MOBILE_ENABLE_BODY_CONTOUR = 0x00004000;
    public static final int ST_MOBILE_ENABLE_HAIR_SEGMENT = 0x00008000;
    public static final int FACE_POINT_COUNT = 106;
    /**
     * Size in bytes of one face record and the stride of LAYOUT; every offset below is a byte
     * position inside that record.
     */
    public static final int FACE_DATA_SIZE = 1312;
    public static final int FACE_SCORE_OFFSET = 16;
    /**
     * The 106 points times 8 bytes give 848 bytes, which end exactly at FACE_VISIBILITY_OFFSET (20
     * + 848 = 868).
     */
    public static final int FACE_POSITION_OFFSET = 20;
    /**
     * Eye distance takes bytes 1304 to 1307, and the id at 1308 takes the last 4 bytes, ending at
     * the record size of 1312.
     */
    public static final int FACE_EYE_DISTANCE_OFFSET = 1304;
    /**
     * Orientation shares byte 1292 with yaw; pitch and roll follow in 4-byte steps at 1296 and
     * 1300.
     */
    public static final int FACE_ORIENTATION_OFFSET = 1292;
    public static final int FACE_YAW_OFFSET = 1292;
    public static final int FACE_PITCH_OFFSET = 1296;
    public static final int FACE_ROLL_OFFSET = 1300;
    public static final int FACE_BOUNDING_BOX_OFFSET = 0;
    public static final int FACE_VISIBILITY_OFFSET = 868;
    public static final int FACE_ID_OFFSET = 1308;

    public static final long ST_MOBILE_FACE_DETECT = 0x00000001;
    public static final long ST_MOBILE_EYE_BLINK = 0x00000002;
    public static final long ST_MOBILE_MOUTH_AH = 0x00000004;
    public static final long ST_MOBILE_HEAD_YAW = 0x00000008;
    public static final long ST_MOBILE_HEAD_PITCH = 0x00000010;
    public static final long ST_MOBILE_BROW_JUMP = 0x00000020;
    /**
     * 0x3f is the OR of the six flags above it, from FACE_DETECT through BROW_JUMP.
     */
    public static final long ST_MOBILE_FACE_DETECT_FULL = 0x0000003f;
    public static final long ST_MOBILE_DETECT_EXTRA_FACE_POINTS = 0x01000000;           ///< 是否检测额外人脸关键点
    public static final long ST_MOBILE_DETECT_EYEBALL_CENTER = 0x02000000;              ///< 是否检测眼球中心
    public static final long ST_MOBILE_DETECT_EYEBALL_CONTOUR = 0x04000000;             ///< 是否检测眼球轮廓

    public static final long ST_MOBILE_SEG_HAIR = 0x20000000;

    public static final long ST_MOBILE_HAND_OK = 0x00000200;
    public static final long ST_MOBILE_HAND_SCISSOR = 0x00000400;
    public static final long ST_MOBILE_HAND_GOOD = 0x00000800;
    public static final long ST_MOBILE_HAND_PALM = 0x00001000;
    public static final long ST_MOBILE_HAND_PISTOL = 0x00002000;
    public static final long ST_MOBILE_HAND_LOVE = 0x00004000;
    public static final long ST_MOBILE_HAND_HOLDUP = 0x00008000;
    public static final long ST_MOBILE_HAND_CONGRATULATE = 0x00020000;
    public static final long ST_MOBILE_HAND_FINGER_HEART = 0x00040000;
    public static final long ST_MOBILE_HAND_FINGER_INDEX = 0x00100000;
    public static final long ST_MOBILE_HAND_FIST = 0x00200000;

    public static final long ST_MOBILE_HAND_DETECT_FULL = 0x001eff00;

    public static final long ST_MOBILE_SEG_BACKGROUND = 0x00010000;

    public static final long ST_MOBILE_BODY_KEYPOINTS = 0x08000000;
    public static final long ST_MOBILE_BODY_CONTOUR = 0x10000000;

    /**
     * These flags sit at bit 32 and above, so they only fit in a long; the L suffix keeps the
     * literals 64-bit.
     */
    public static final long ST_MOBILE_BODY_ACTION1 = 0x100000000L;
    public static final long ST_MOBILE_BODY_ACTION2 = 0x200000000L;
    public static final long ST_MOBILE_BODY_ACTION3 = 0x400000000L;
    public static final long ST_MOBILE_BODY_ACTION4 = 0x800000000L;
    public static final long ST_MOBILE_BODY_ACTION5 = 0x1000000000L;

    /**
     * The OR of the keypoint and contour bits, which equals 0x18000000.
     */
    public static final long ST_MOBILE_BODY_DETECT_FULL = (ST_MOBILE_BODY_KEYPOINTS | ST_MOBILE_BODY_CONTOUR);

    /**
     * Parameter keys are consecutive integers from 1 to 19; they are distinct values, not bit
     * flags, so they cannot be combined.
     */
    public static final int ST_HUMAN_ACTION_PARAM_BACKGROUND_MAX_SIZE = 1;    ///< 抠背景时，输出图像的最大边的大小
    public static final int ST_HUMAN_ACTION_PARAM_BACKGROUND_BLUR_STRENGTH = 2;    ///< 抠背景时，mask图像做高斯模糊的强度
    public static final int ST_HUMAN_ACTION_PARAM_FACELIMIT = 3; ///<  最大可检测出人脸数目限制
    public static final int ST_HUMAN_ACTION_PARAM_FACE_DETECT_INTERVAL = 4; ///<  人脸连续帧之间检测间隔（检测一帧停止n帧）
    public static final int ST_HUMAN_ACTION_PARAM_SMOOTH_THRESHOLD = 5; ///< 人脸检测跟踪在视频模式下使用的平滑阈值
    public static final int ST_HUMAN_ACTION_PARAM_HEADPOSE_THRESHOLD = 6; ///< 人脸跟踪过程中，头部姿态阈值设置，单位 角度
    public static final int ST_HUMAN_ACTION_PARAM_HAND_DETECT_INTERVAL = 7;    ///< 手势连续帧之间检测间隔
    public static final int ST_HUMAN_ACTION_PARAM_BACKGROUND_RESULT_ROTATE = 8;    ///< 抠背景时，输出图像需要旋转的角度
    public static final int ST_HUMAN_ACTION_PARAM_BODY_LIMIT = 9;    ///< 最大可检测出的人体数目限制
    public static final int ST_HUMAN_ACTION_PARAM_BODY_DETECT_INTERVAL = 10;    ///< 人体检测间隔（检测一帧停止n帧）
    public static final int ST_HUMAN_ACTION_PARAM_FACE_PROCESS_INTERVAL = 11;    ///< 人脸活体检查间隔（检测一帧停止n帧）
    public static final int ST_HUMAN_ACTION_PARAM_HAND_PROCESS_INTERVAL = 12;    ///< 手势活体检测间隔（检测一帧停止n帧）
    public static final int ST_HUMAN_ACTION_PARAM_BACKGROUND_PROCESS_INTERVAL = 13;    ///< 抠背景结果连续帧之间间隔（检测一帧停止n帧）
    public static final int ST_HUMAN_ACTION_PARAM_BODY_PROCESS_INTERVAL = 14;    ///< 人体关键点结果连续帧之间检测间隔（检测一帧停止n帧）
    public static final int ST_HUMAN_ACTION_PARAM_HAND_LIMIT = 15; ///< 最多可识别手的个数
    public static final int ST_HUMAN_ACTION_PARAM_HAIR_MAX_SIZE = 16; ///< 抠头发时，输出图像的最大边的大小
    public static final int ST_HUMAN_ACTION_PARAM_HAIR_BLUR_STRENGTH = 17; ///< 抠头发时，mask图像高斯模糊半径
    public static final int ST_HUMAN_ACTION_PARAM_HAIR_RESULT_ROTATE = 18; ///< 输出头发mask图像需要旋转的角度
    public static final int ST_HUMAN_ACTION_PARAM_HAIR_PROCESS_INTERVAL = 19; ///< 抠头发结果连续帧之间检测间隔（检测一帧停止n帧）
    /**
     * Built once when the class loads. Indexes follow the add order: bounding box 0, points 1,
     * orientation 2, id 3 and score 4. All names are null, so callers must look accessors up by
     * semantic; for example, findAccessor(272) on a ResourceView returns 1.
     */
    public static ResourceLayout LAYOUT = new ResourceLayout.Builder()
            .add4i(257, FACE_BOUNDING_BOX_OFFSET)
            .add2fv(272, 106, FACE_POSITION_OFFSET)
            .add3f(258, FACE_ORIENTATION_OFFSET)
            .add1i(256, FACE_ID_OFFSET)
            .add1f(259, FACE_SCORE_OFFSET)
            .setStride(FACE_DATA_SIZE)
            .get();
    /**
     * Zero means no handle is held; close checks it first.
     */
    public long nPtr;

    @Override
    public void close() {
        // Returns early once the handle is cleared, so repeated calls, including the one from
        // finalize, do nothing more.
        if (0 == nPtr) return;
        nPtr = 0;
    }

    /**
     * Runs when the garbage collector reclaims the object and only delegates to close.
     */
    @Override
    public void finalize() {
        close();
    }

}
