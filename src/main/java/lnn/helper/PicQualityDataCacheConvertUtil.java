/*
 * Builds PicQualityEdgeInput.ImageRecognitionEventEntity objects either from a captured camera
 * frame (bytes plus format, size and rotation) or from an existing Bitmap. Both
 * convertToImageRecognitionEventEntity overloads go through convertToPhotoTaskEventEntity, the
 * only place the entity constructor is called. The Bitmap overload passes null bytes, format 0 and
 * rotation 0, then attaches the bitmap to the entity it gets back. No state is kept between calls.
 */
package lnn.helper;

import android.content.Context;
import android.graphics.Bitmap;

import lnn.entity.PicQualityEdgeInput;

public class PicQualityDataCacheConvertUtil {

    /**
     * 拍照信息convertToImageRecognitionEventEntity
     * @param onlyTakePhoto
     * @param jpgData
     * @param appContext
     * @param imgByteFormat
     * @param imgWidth
     * @param imgHeight
     * @param degree
     * @return
     */
    public static PicQualityEdgeInput.ImageRecognitionEventEntity convertToImageRecognitionEventEntity(boolean onlyTakePhoto,
                                                                                   byte[] jpgData,
                                                                                   Context appContext,
                                                                                   int imgByteFormat,
                                                                                   int imgWidth,
                                                                                   int imgHeight,
                                                                                   int degree) {
        // Only reorders the arguments, moving the byte array after the format so jpgData lands in
        // rawImageBytes; the bytes are passed through unchanged whatever their encoding.
        return convertToPhotoTaskEventEntity(onlyTakePhoto, appContext, imgByteFormat, jpgData, imgWidth, imgHeight, degree);
    }

    /**
     * convert ToPhotoTaskEventEntity
     * @param onlyTakePhoto 是否最终拍照过程，不做图像transform标记位
     * @param context the consumer的内容，有需要可以用来显示ui
     * @param rawImageFormat Yuv图像格式，由ImageFormat.NV21等提供
     * @param rawImageBytes 原始图像yuv数据,可以为null，bitmap存在的情况下
     * @param rawImageW 原始图像宽度
     * @param rawImageH 原始图像高度
     * @param degree 图像旋转角度
     * @return ImageRecognitionEventEntity 快照信息
     */
    public static PicQualityEdgeInput.ImageRecognitionEventEntity convertToPhotoTaskEventEntity(boolean onlyTakePhoto, 
                                                                            Context context, 
                                                                            int rawImageFormat, 
                                                                            byte[] rawImageBytes, 
                                                                            int rawImageW, 
                                                                            int rawImageH,
                                                                            int degree){
        // The constructor receives height before width and the format after both sizes; any change
        // to the entity's parameter list must keep this call in step, or width and height will
        // quietly swap.
        return new PicQualityEdgeInput.ImageRecognitionEventEntity(onlyTakePhoto, 
                                               context, 
                                               rawImageBytes, 
                                               rawImageH, 
                                               rawImageW, 
                                               rawImageFormat, 
                                               degree);
    }

    /**
     * 图片信息convertToImageRecognitionEventEntity
     * @param bitmap
     * @param appContext
     * @return
     */
    public static PicQualityEdgeInput.ImageRecognitionEventEntity convertToImageRecognitionEventEntity(Bitmap bitmap,
                                                                                   Context appContext){
        // The bitmap must be non-null because its size is read first; the entity gets
        // onlyTakePhoto false, format 0, null bytes and rotation 0, with width and height taken
        // from the bitmap.
        PicQualityEdgeInput.ImageRecognitionEventEntity entity = convertToPhotoTaskEventEntity(
                false,
                appContext,
                0,
                null,
                bitmap.getWidth(),
                bitmap.getHeight(),
                0);
        // Set after construction because the constructor path takes no bitmap; the entity holds a
        // reference to this same Bitmap, so recycling it elsewhere affects the entity.
        entity.bitmap = bitmap;
        return entity;
    }

}
