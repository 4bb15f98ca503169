/*
 * Prepares camera frames for native preprocessing. It turns a fractional UI region of interest and
 * a rotation into the pixel ROI and rotation the native side takes, and copies an NV21 or ARGB
 * frame into a direct buffer. It then returns the native pixel output as an ARGBFrame sized from
 * that ROI. borderDetect is independent: it picks four corner points from predicted positions and
 * confidences by quadrant around (0.5, 0.5). The static block loads the xNN library and then
 * OtherUtils' native library before any native call.
 */
package com.ant.phone.xmedia.preprocess;

import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.log.MLog;
import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.ARGBFrame;
import com.ant.phone.xmedia.params.NV21Frame;

import java.nio.ByteBuffer;

import xnn.XNNWrapper;

public class ImageProcessor {
    private static final String TAG = "ImageProcessor";
    /**
     * Set by the static block once both libraries are loaded.
     */
    private static boolean mLoaded = false;
    static {
        if (!mLoaded) {
            XNNWrapper.loadxNNLibrary();
            OtherUtils.loadNativeLibrary();
            mLoaded = true;
            MLog.i(TAG,"native loaded");
        }else{
            MLog.i(TAG,"native already loaded");
        }
    }

    /**
     * process passes 5 as pixel_format for NV21Frame input and 3 for ARGBFrame input.
     */
    private static native int[] nativeProcess(ByteBuffer data, int width, int height,
            int pixel_format, int rotated_width, int rotated_height, int[] roi, int angle);
    
    public static int getNativeRotation(int rotation)
    {
        // Returns 360 - rotation with 360 folded to 0: 0→0, 90→270, 180→180, 270→90. Inputs
        // outside 0..360 are not normalized, so 450 gives -90.
        int a = 360;
        int degree=360-rotation;      
        if(a==degree)
        {
            degree=0;
        }      
        return degree;
    }

    //content: [left,top,width,height]
    public static int[] getNativeRoi(float[] uiroi, int previewWidth, int previewHeight,
            int rotation)
    {
        // Scales uiroi fractions [left, top, width, height] against the displayed size, which has
        // preview width and height swapped for 90 and 270. It then maps the box into the unrotated
        // frame. For example, 640x480 preview, rotation 90 and uiroi {0.1, 0.2, 0.5, 0.25} give
        // 48, 128, 240, 160, then left = 480-240-48 = 192, so roi = {128, 192, 160, 240}.
        final int [] roi;
        int rgb2grayWidth,rgb2grayHeight;

        if(rotation==90 || rotation==270){
            rgb2grayWidth=previewHeight;
            rgb2grayHeight=previewWidth;
            previewWidth=rgb2grayWidth;
            previewHeight=rgb2grayHeight;
        }
        int x=0,y=0,width=previewWidth,height=previewHeight;
        //left top width height(zoomrate)
        if(uiroi!=null){
            // A null uiroi keeps the whole displayed frame; the (int) casts truncate the
            // fractional pixels.
            x=(int)(uiroi[0] * previewWidth);
            y=(int)(uiroi[1] * previewHeight);
            width=(int)(uiroi[2] * previewWidth);
            height=(int)(uiroi[3] * previewHeight);
        }
        if(rotation==0){
            roi=new int[]{x,y,width,height};
        }
        else if(rotation==90){
            int left=previewWidth-width-x;
            roi=new int[]{y,left,height,width};
        }
        else if(rotation==180){
            int left=previewWidth-width-x;
            int top=previewHeight-height-y;
            roi=new int[]{left,top,width,height};
        }
        else if(rotation==270){
            int left=previewHeight-height-y;
            roi=new int[]{left,x,height,width};
        }
        else{
            // An unsupported rotation keeps the unmapped box, although getNativeRotation still
            // converts the same angle.
            MLog.w(TAG, "rotation is not supported. set as default.");
            roi=new int[]{x,y,width,height};
        }
        
        return roi;
    }

    public static AFrame process(AFrame frame,float[] roi,int dstRotation)
    {
        // The frame is copied into a direct ByteBuffer for nativeProcess. Output width and height
        // come from nativeRoi[2] and nativeRoi[3], so the result is the ROI's size in frame
        // orientation.
        ByteBuffer srcNV21Buffer;
        int pixelFormat;
        int previewWidth=0;
        int previewHeight=0;
        if(frame instanceof NV21Frame)
        {
            NV21Frame nv21Frame=(NV21Frame)frame;
            previewWidth=nv21Frame.width;
            previewHeight=nv21Frame.height;
            // Sized for a full Y plane plus half again for chroma, so 640x480 gives 460800 bytes.
            // Data longer than that makes put throw BufferOverflowException.
            srcNV21Buffer = ByteBuffer.allocateDirect(nv21Frame.width * nv21Frame.height * 3 / 2);
            srcNV21Buffer.put(nv21Frame.data);
            pixelFormat=5;
        }
        else if(frame instanceof ARGBFrame)
        {
            ARGBFrame argbFrame=(ARGBFrame)frame;
            previewWidth=argbFrame.width;
            previewHeight=argbFrame.height;
            // Four bytes per ARGB int, written through an int view in the buffer's byte order,
            // which is big-endian by default.
            srcNV21Buffer = ByteBuffer.allocateDirect(argbFrame.width * argbFrame.height * 4);
            srcNV21Buffer.asIntBuffer().put(argbFrame.data);
            pixelFormat=3;
        }
        else
        {
            MLog.e(TAG, "unsupported frame");
            return null;
        }

        int[] nativeRoi=getNativeRoi(roi,previewWidth,previewHeight,dstRotation);
        int nativeRotation=getNativeRotation(dstRotation);
        int rotatedWidth=nativeRoi[2];
        int rotatedHeight=nativeRoi[3];
        // The returned int array becomes the output pixels directly, without a null or length
        // check.
        int[] rgb=nativeProcess(srcNV21Buffer,previewWidth,previewHeight,pixelFormat,rotatedWidth,
            rotatedHeight,nativeRoi,nativeRotation);

        ARGBFrame dstArgbFrame=new ARGBFrame();
        dstArgbFrame.width=rotatedWidth;
        dstArgbFrame.height=rotatedHeight;
        dstArgbFrame.data=rgb;
        return dstArgbFrame;
    }

    public static float[][] borderDetect(float[] predictPosArray, float[] predictConfArray)
    {

        // Uses the first two of every four floats as an (x, y) point and one confidence per point;
        // predictConfArray needs at least length/4 entries.
        float[][] predictPoint = new float[predictPosArray.length / 4][2];
        float[][] predictPointCenter = new float[predictPosArray.length / 4][2];
        float[] predictConf = new float[predictPosArray.length / 4];
        for (int i = 0; i < predictPoint.length; ++i) {
            predictPoint[i][0] = predictPosArray[4 * i];
            predictPoint[i][1] = predictPosArray[4 * i + 1];
            predictConf[i] = predictConfArray[i];
        }
        int[] record = {0, 0, 0, 0};
        // Slots start at (-1, -1) with confidence 0, so a point is taken only with a confidence
        // above 0.
        float[][] point = {{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
        float[] confCandidate = {0, 0, 0, 0};
        for (int i = 0; i < predictPointCenter.length; i++) {
            predictPointCenter[i][0] = predictPoint[i][0] - 0.5f;
            predictPointCenter[i][1] = predictPoint[i][1] - 0.5f;

            // The slot tests overlap on their edges: a point exactly at (0.5, 0.5) qualifies for
            // slots 3 and 1. Each slot then holds a reference to the same row, not a copy.
            if ((predictPointCenter[i][0] >= 0 && predictPointCenter[i][1] >= 0)) {
                record[3] = 1;
                if (predictConf[i] > confCandidate[3]) {
                    point[3] = predictPoint[i];
                    confCandidate[3] = predictConf[i];
                }
            }
            if (predictPointCenter[i][0] > 0 && predictPointCenter[i][1] < 0) {
                record[0] = 1;
                if (predictConf[i] > confCandidate[0]) {
                    point[0] = predictPoint[i];
                    confCandidate[0] = predictConf[i];
                }
            }
            if (predictPointCenter[i][0] <= 0 && predictPointCenter[i][1] <= 0) {
                record[1] = 1;
                if (predictConf[i] > confCandidate[1]) {
                    point[1] = predictPoint[i];
                    confCandidate[1] = predictConf[i];
                }
            }
            if (predictPointCenter[i][0] < 0 && predictPointCenter[i][1] > 0) {
                record[2] = 1;
                if (predictConf[i] > confCandidate[2]) {
                    point[2] = predictPoint[i];
                    confCandidate[2] = predictConf[i];
                }
            }
        }
        // When slots 0 and 2 were both seen and slot 1 was not, slot 1 is built from slot 2's x
        // and slot 0's y; the next three blocks complete the other missing corners the same way.
        if (record[0] > 0 && record[2] > 0 && record[1] == 0) {
            point[1][0] = point[2][0];
            point[1][1] = point[0][1];
        }

        if (record[0] > 0 && record[2] > 0 && record[3] == 0) {
            point[3][0] = point[0][0];
            point[3][1] = point[2][1];
        }

        if (record[1] > 0 && record[3] > 0 && record[0] == 0) {
            point[0][0] = point[3][0];
            point[0][1] = point[1][1];
        }

        if (record[1] > 0 && record[3] > 0 && record[2] == 0) {
            point[2][0] = point[1][0];
            point[2][1] = point[3][1];
        }

        // Any slot still holding x == -1 falls back to a unit-square corner: slot 0 (1, 0), slot 1
        // (0, 0), slot 2 (0, 1), slot 3 (1, 1), matching each slot's quadrant.
        for (int i = 0; i < point.length; i++) {
            if (point[i][0] == -1) {
                point[i][0] = i % 3 == 0 ? 1 : 0;
                point[i][1] = i <= 1 ? 0 : 1;
            }
        }
        return point;
    }
}
