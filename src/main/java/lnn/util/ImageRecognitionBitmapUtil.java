/*
 * Turns camera YUV frames or encoded image bytes into Bitmaps for recognition: rotated, scaled so
 * the shorter side reaches a set length, or scaled to cover a target size and center-cropped to
 * it. Every YUV path first compresses the whole frame to an in-memory JPEG at quality 100 and
 * decodes that back, so YUV and JPEG input reach the same Bitmap stage. The three crop methods
 * share one cover-scale-then-center-crop calculation. Two small helpers copy a byte array into a
 * buffer and name a folder under the public Pictures directory.
 */
package lnn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageRecognitionBitmapUtil {


    /**
     * 根据JPG格式快照数据创建Bitmap
     *
     * @param rgbBytes rgbBytes
     * @return 快照Bitmap
     */
    public static Bitmap createBitmapFromRGB(byte[] rgbBytes){
        //get bitmap
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        // Decodes encoded bytes such as JPEG; decodeByteArray returns null for bytes it cannot
        // decode, and that null goes back to the caller unchanged, while a null array throws on
        // rgbBytes.length.
        Bitmap bitmap0 = BitmapFactory.decodeByteArray(rgbBytes, 0 ,rgbBytes.length,newOpts);
        return bitmap0;
    }

    /**
     * 根据yuv创建bitmap
     * @param rawYuvData yuv原始数据
     * @param rawYuvFormat yuv的格式
     * @param rawYuvW yuv宽度
     * @param rawYuvH yuv高度
     * @param strides 单位内存的扫描点数
     * @param rotation 旋转角度
     * @return rotated bitmap
     */
    public static Bitmap createBitmapFromYuv(byte[] rawYuvData, int rawYuvFormat, int rawYuvW, int rawYuvH, int[] strides, int rotation){
        //抓取内存
        YuvImage newImg = new YuvImage(rawYuvData, rawYuvFormat, rawYuvW, rawYuvH,strides);
        // The frame goes through an in-memory JPEG because BitmapFactory decodes compressed
        // images, not raw YUV; the whole rawYuvW by rawYuvH area is compressed, so those sizes
        // must match the buffer.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newImg.compressToJpeg(new Rect(0, 0,rawYuvW,rawYuvH), 100,baos);  //100是这里是指的图片质量（100代表100%）
        byte[] jpgData = baos.toByteArray();

        //get bitmap
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;  //此处是为了加载原尺寸图片
        // If decoding fails originBitmap is null and the size reads below throw.
        Bitmap originBitmap = BitmapFactory.decodeByteArray(jpgData, 0 ,jpgData.length,newOpts);

        //rotate
        int width = originBitmap.getWidth();
        int height= originBitmap.getHeight();
        // The matrix holds only the rotation; createBitmap shifts the rotated image back into
        // view, so 90 or 270 degrees swap the sides, e.g. a 640x480 frame comes back 480x640.
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation); //图片旋转角度
        return Bitmap.createBitmap(originBitmap, 0 , 0, width, height, matrix, false);
    }

    /**
     * 创建一个短边固定长度的bitmap (JPG)
     *
     * @param jpgData Snapshot的jpg结构体
     * @param fixedLen 固定的短边长度
     * @return 指定短边的bitmap
     */
    public static Bitmap createFixedWidthOrHeightWhenShortFromRGB(byte[] jpgData, float fixedLen){
        //get bitmap
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;  //此处是为了加载原尺寸图片
        Bitmap originBitmap = BitmapFactory.decodeByteArray(jpgData, 0 ,jpgData.length,newOpts);

        //resize
        int resizeWidth = 0; //resize的宽度
        int resizeHeight = 0; //resize的高度
        //计算
        float originWidth = originBitmap.getWidth();
        float originHeight= originBitmap.getHeight();
        float scaleValue = 1.0f;
        // Scale comes from the shorter side: a 1920x1080 image with fixedLen 720 uses 720 / 1080 =
        // 0.667 and comes out 1280x720; a square image uses the width.
        if(originWidth <= originHeight){
            scaleValue = fixedLen/originWidth;
        }else{
            scaleValue = fixedLen/originHeight;
        }
        // The source rectangle is the whole decoded image; the size change comes from the matrix
        // given to createBitmap, not from these two values.
        resizeWidth = (int) originWidth; //resize的宽度
        resizeHeight = (int) originHeight; //resize的高度

        //修饰matrix
        Matrix matrix = new Matrix();
        matrix.setScale(scaleValue, scaleValue);

        // createBitmap applies the matrix to the full image, so the result has the scaled size; a
        // fixedLen larger than the short side enlarges the image.
        return Bitmap.createBitmap(originBitmap, 0 , 0, resizeWidth, resizeHeight, matrix, false);

    }

    /**
     * 创建一个短边固定长度的bitmap (JPG)
     *
     * @param  yuvData yuv原始数据
     * @param yuvFormat yuv的格式
     * @param rawYuvW yuv宽度
     * @param rawYuvH yuv高度
     * @param strides 单位内存的扫描点数
     * @param fixedLen 短边设定值
     * @param rotation 图像角度
     * @return 短边固定值的bitmap
     */
    public static Bitmap createFixedWidthOrHeightWhenShortFromYuv(byte[] yuvData,
                                                                  final int yuvFormat,
                                                                  final int rawYuvW,
                                                                  final int rawYuvH,
                                                                  final int[] strides,
                                                                  final float fixedLen,
                                                                  int rotation){
        //抓取内存
        YuvImage newImg = new YuvImage(yuvData, yuvFormat, rawYuvW, rawYuvH,strides);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newImg.compressToJpeg(new Rect(0, 0,rawYuvW,rawYuvH), 100,baos);  //100是这里是指的图片质量（100代表100%）
        byte[] jpgData = baos.toByteArray();

        //get bitmap
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;  //此处是为了加载原尺寸图片
        Bitmap originBitmap = BitmapFactory.decodeByteArray(jpgData, 0 ,jpgData.length,newOpts);

        //resize
        int resizeWidth = 0; //resize的宽度
        int resizeHeight = 0; //resize的高度
        //计算
        int originWidth = originBitmap.getWidth();
        int originHeight= originBitmap.getHeight();
        float scaleValue = 1.0f;
        // The short side is measured before rotation: a 640x480 frame with fixedLen 240 scales by
        // 0.5 to 320x240, and with rotation 90 the result is 240x320.
        if(originWidth <= originHeight){
            scaleValue = fixedLen/(float)originWidth;
        }else{
            scaleValue = fixedLen/(float)originHeight;
        }

        //修饰matrix
        Matrix matrix = new Matrix();
        matrix.setScale(scaleValue, scaleValue);
        // The rotation is added after the scale; since the scale is uniform the order does not
        // change the output size, and createBitmap shifts the rotated image back into view.
        matrix.postRotate(rotation);

        return Bitmap.createBitmap(originBitmap, 0 , 0, originWidth, originHeight, matrix, false);
    }


    /**
     * 构建一个图片crop裁剪
     * @param yuvData yuv原始数据
     * @param yuvFormat yuv的格式
     * @param rawYuvW yuv宽度
     * @param rawYuvH yuv高度
     * @param strides 单位内存的扫描点数
     * @param rotation 图像角度
     * @param targetWidth 指定的宽度
     * @param targetHeight 指定的高度
     * @return
     */
    public static Bitmap createRequiredCropBitmapForYuv(
            byte[] yuvData,
            final int yuvFormat,
            final float rawYuvW,
            final float rawYuvH,
            final float targetWidth,
            final float targetHeight,
            final int[] strides,
            final int rotation){

        Bitmap ic_resized_bitmap = null; //指定宽高的resize的Bitmap
        // A null frame or a zero target returns null before any work, which also keeps the
        // divisions below from dividing by zero.
        if(yuvData == null || targetHeight == 0 || targetWidth == 0){
            return ic_resized_bitmap;
        }


        // The float sizes are truncated, so 640.9 becomes 640 for both the YuvImage and the
        // compressed rectangle.
        int imageWidth = (int) rawYuvW;
        int imageHeight = (int) rawYuvH;

        //抓取内存
        YuvImage newImg = new YuvImage(yuvData, yuvFormat, imageWidth, imageHeight,strides);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newImg.compressToJpeg(new Rect(0, 0,imageWidth,imageHeight), 100,baos);  //100是这里是指的图片质量（100代表100%）
        byte[] jpgData = baos.toByteArray();

        //get bitmap
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;  //此处是为了加载原尺寸图片
        Bitmap originBitmap = BitmapFactory.decodeByteArray(jpgData, 0 ,jpgData.length,newOpts);

        /**
         * 计算resize
         */
        int orig_image_width = originBitmap.getWidth();  //获取原始图片的宽度
        int orig_image_height = originBitmap.getHeight();  //获取原始图片的高度

        //计算
        float widthScaleValue = orig_image_width/targetWidth;
        float heightScaleValue = orig_image_height/targetHeight;
        // Cover scaling: dividing by the smaller ratio makes one side equal its target and the
        // other no smaller, up to rounding. For 1920x1080 to 224x224 the ratios are 8.57 and 4.82,
        // so the image is resized to 398x224.
        float scaleValue = widthScaleValue <= heightScaleValue ? widthScaleValue:heightScaleValue;
        int resize_orig_width = Math.round((float)orig_image_width/scaleValue);
        int resize_orig_height = Math.round((float)orig_image_height/scaleValue);

        //resize直接创建指定图片大小
		Bitmap resize_orig_bitmap = Bitmap.createScaledBitmap(originBitmap, resize_orig_width, resize_orig_height, false);

		//指定宽高母图片居中裁剪
        float startX = resize_orig_width <= targetWidth ? 0.0f : (resize_orig_width - targetWidth) / 2.0f;
        // The offsets center the crop window; in the 398x224 example startX = (398 - 224) / 2 = 87
        // and startY = 0, and an offset is 0 when that side is already no larger than the target.
        float startY = resize_orig_height <= targetHeight ? 0.0f : (resize_orig_height - targetHeight) / 2.0f;
        Matrix m = new Matrix();
        // Rotation is applied only to the cropped targetWidth x targetHeight window, so a
        // 90-degree turn returns a targetHeight x targetWidth bitmap.
        m.setRotate(rotation);
        ic_resized_bitmap = Bitmap.createBitmap(resize_orig_bitmap, (int)startX, (int)startY, (int)targetWidth, (int)targetHeight, m, false);

        return ic_resized_bitmap;
    }

    /**
     * 构建一个图片crop裁剪
     * @param jpgData 原始的rgbjpgData数据
     * @param targetWidth 指定的宽度
     * @param targetHeight 指定的高度
     * @return bitmap for bs_resized
     */
    public static Bitmap createScaleRequiredCropBitmapForRGB(final byte[] jpgData, final float targetWidth, final float targetHeight){

        Bitmap ic_resized_bitmap = null; //指定宽高的resize的Bitmap
        // Null data or a zero target returns null; otherwise this follows the YUV crop method
        // without rotation, and the result is exactly targetWidth by targetHeight after truncation
        // to int.
        if(jpgData == null || targetHeight == 0 || targetWidth == 0){
            return ic_resized_bitmap;
        }
        //get bitmap
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;  //此处是为了加载原尺寸图片
        Bitmap originBitmap = BitmapFactory.decodeByteArray(jpgData, 0 ,jpgData.length,newOpts);

        /**
         * 计算resize
         */
        int orig_image_width = originBitmap.getWidth();  //获取原始图片的宽度
        int orig_image_height = originBitmap.getHeight();  //获取原始图片的高度

        String originInfo = "origin width:" + orig_image_width + ",height:" + orig_image_height;
        String targetInfo = "targetWidth:" + targetWidth + ",targetHeight:" + targetHeight;
        //计算
        float widthScaleValue = orig_image_width/targetWidth;
        float heightScaleValue = orig_image_height/targetHeight;
        // Portrait example: 1080x1920 to 300x400 gives ratios 3.6 and 4.8, so scale 3.6 resizes to
        // 300x533, then startX = 0 and startY = (533 - 400) / 2 = 66.5, cut to 66.
        float scaleValue = widthScaleValue <= heightScaleValue ? widthScaleValue:heightScaleValue;
        int resize_orig_width = Math.round((float)orig_image_width/scaleValue);
        int resize_orig_height = Math.round((float)orig_image_height/scaleValue);

        String scaleInfo = "scale:" + scaleValue;
        String sizeInfo = "width:" + resize_orig_width + ",height:" + resize_orig_height;

        //resize直接创建指定图片大小
        Bitmap resize_orig_bitmap = Bitmap.createScaledBitmap(originBitmap, resize_orig_width, resize_orig_height, false);

        //指定宽高母图片居中裁剪
        float startX = resize_orig_width <= targetWidth ? 0.0f : (resize_orig_width - targetWidth) / 2.0f;
        float startY = resize_orig_height <= targetHeight ? 0.0f : (resize_orig_height - targetHeight) / 2.0f;
        Matrix m = new Matrix();
        // The identity matrix means createBitmap only cuts out the window here, with no further
        // scaling or rotation.
        ic_resized_bitmap = Bitmap.createBitmap(resize_orig_bitmap, (int)startX, (int)startY, (int)targetWidth, (int)targetHeight, m, false);

        return ic_resized_bitmap;
    }


    /**
     * 构建一个图片crop裁剪
     * @param sourceBitmap
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap createScaleRequiredCropBitmap(Bitmap sourceBitmap, final float targetWidth, final float targetHeight){

        Bitmap ic_resized_bitmap = null; //指定宽高的resize的Bitmap
        // Only zero targets return null early; sourceBitmap must be non-null, since its size is
        // read next.
        if(targetHeight == 0 || targetWidth == 0){
            return ic_resized_bitmap;
        }

        /**
         * 计算resize
         */
        int orig_image_width = sourceBitmap.getWidth();  //获取原始图片的宽度
        int orig_image_height = sourceBitmap.getHeight();  //获取原始图片的高度

        String originInfo = "origin width:" + orig_image_width + ",height:" + orig_image_height;
        String targetInfo = "targetWidth:" + targetWidth + ",targetHeight:" + targetHeight;
        //计算
        float widthScaleValue = orig_image_width/targetWidth;
        float heightScaleValue = orig_image_height/targetHeight;
        // A smaller source is enlarged: 100x100 to 224x224 gives scale 0.446, a 224x224 resize and
        // both offsets 0.
        float scaleValue = widthScaleValue <= heightScaleValue ? widthScaleValue:heightScaleValue;
        int resize_orig_width = Math.round((float)orig_image_width/scaleValue);
        int resize_orig_height = Math.round((float)orig_image_height/scaleValue);

        String scaleInfo = "scale:" + scaleValue;
        String sizeInfo = "width:" + resize_orig_width + ",height:" + resize_orig_height;

        //resize直接创建指定图片大小
        Bitmap resize_orig_bitmap = Bitmap.createScaledBitmap(sourceBitmap, resize_orig_width, resize_orig_height, false);

        //指定宽高母图片居中裁剪
        float startX = resize_orig_width <= targetWidth ? 0.0f : (resize_orig_width - targetWidth) / 2.0f;
        float startY = resize_orig_height <= targetHeight ? 0.0f : (resize_orig_height - targetHeight) / 2.0f;
        Matrix m = new Matrix();
        ic_resized_bitmap = Bitmap.createBitmap(resize_orig_bitmap, (int)startX, (int)startY, (int)targetWidth, (int)targetHeight, m, false);

        return ic_resized_bitmap;
    }

    /**
     * copy bytes
     * @param from
     * @param toCopiedBuffer
     */
    public static void copyBytes(byte[] from, byte[] toCopiedBuffer){

        // Copies only when the destination is at least as long as the source; otherwise nothing is
        // written and no error is raised, and bytes past from.length keep their old values.
        if(toCopiedBuffer.length >= from.length){
            int index = 0;
            for (byte b :from){
                toCopiedBuffer[index]= b;
                index ++;
            }
        }
    }

    /**
     * 获取Storage的公共Pictures目录下的子目录
     * @param dirName
     * @return
     */
    public static File getPublicAlbumStorageDir(String dirName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), dirName);
        // Only builds the path under the public Pictures directory; nothing here creates the
        // folder, so callers need it to exist before writing into it.
        return file;
    }

}
