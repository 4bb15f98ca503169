/*
 * Defines the contract a comparison screen drives: hooks for appearing and disappearing, binding a
 * tutorial entry into a content view, and turning a captured bitmap plus its start time into an
 * Observable result. The nested ImageEncoder prepares a bitmap for base64 transfer. It converts
 * the bitmap to grayscale, scales it so the shorter side matches a configured length, and
 * JPEG-compresses it at a configured quality. If the result is 1 MiB or larger, it rescales once
 * before encoding. Its static settings are read once from OnlineSwitch when the class initialises,
 * and every caller shares them.
 */
package app.compare.ui.launch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import app.jsbridge.onlineswitch.OnlineSwitch;

import java.io.ByteArrayOutputStream;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface CompareCallback<T> {
    void onDisappear();
    void onAppear();
    void bindTutorial(View contentView);
    Observable<T> recognize(Bitmap bitmap,long startTime);

    class ImageEncoder{
        /**
         * Taken from the cargo_recg_base64 switch. It is true when that value is null or exactly
         * "true", and false for any other non-null value.
         */
        public static boolean useBase64;
        /**
         * Target shorter-side length in pixels before compression. It falls back to 700 when the
         * switch value is empty or not an integer.
         */
        public static int shortLength;
        /**
         * JPEG quality passed to Bitmap.compress. It falls back to 100 on an empty or unparsable
         * switch value.
         */
        public static int quality;

        static {
            String value= OnlineSwitch.get("base64_img_short_length").getValue();
            if(!TextUtils.isEmpty(value)){
                try {
                    shortLength = Integer.parseInt(value);
                } catch (Exception e) {
                    shortLength=700;
                }
            }else{
                shortLength=700;
            }
            value= OnlineSwitch.get("base64_img_quality").getValue();
            if(!TextUtils.isEmpty(value)){
                try {
                    quality = Integer.parseInt(value);
                } catch (Exception e) {
                    quality = 100;
                }
            }else{
                quality = 100;
            }
            if(OnlineSwitch.get("cargo_recg_base64").getValue()!=null){
                useBase64= TextUtils.equals(OnlineSwitch.get("cargo_recg_base64").getValue(),"true");
            }else{
                useBase64=true;
            }
        }

        /**
         * Worked example with shortLength 700 and a first JPEG of 2 MiB: scaleFactor = sqrt(2 +
         * 0.005) ≈ 1.416, so the retry uses a short side of 494. The square root is used because
         * pixel count grows with the square of the side length. The retried data is encoded even
         * if it is still 1 MiB or more.
         */
        @NotNull
        public static String toBase64(Bitmap bitmap){
            Bitmap gray= toGrayscale(bitmap);
            byte[] data = compressJpeg(gray,shortLength);
            //如果压缩后的图片严重超标
            if(data.length>=(1024*1024)){
                //需要压到1M以内对应的缩放因子
                double scaleFactor=Math.sqrt(data.length/(double) (1024*1024)+0.005);
                //重新计算缩放尺寸
                int scaleReShortLength= (int) (shortLength/scaleFactor);
                data = compressJpeg(gray,scaleReShortLength);
            }

            return Base64.encodeToString(data, Base64.DEFAULT);
        }

        /**
         * Quality comes from the shared static field. The shortLength parameter shadows the static
         * field of the same name, so callers can pass a reduced length.
         */
        public static byte[] compressJpeg(Bitmap bitmap,int shortLength){
            //按短边长缩放
            Bitmap scale=scaleBitmap(bitmap,shortLength);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scale.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return stream.toByteArray();
        }

        /**
         * The smaller dimension sets the factor, and a square image takes the width branch. For
         * example, a 1000x2000 bitmap with shortLength 700 gets scale 0.7 and becomes 700x1400. An
         * image whose short side is below shortLength is enlarged.
         */
        public static Bitmap scaleBitmap(Bitmap origin, float shortLength) {
            float width= (float) origin.getWidth();
            float height=(float) origin.getHeight();
            float scale=1;
            if(width<=height){
                scale=shortLength/width;
            }else{
                scale =shortLength/height;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale,scale);

            return Bitmap.createBitmap(origin,0,0,(int)width,(int)height,matrix,false);
        }

        /**
         * Draws the source onto a new same-size ARGB_8888 bitmap through a zero-saturation colour
         * filter. The input bitmap itself is not modified.
         */
        public static Bitmap toGrayscale(Bitmap bitmapOrig)
        {
            int width, height;
            height = bitmapOrig.getHeight();
            width = bitmapOrig.getWidth();

            Bitmap bitmapGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmapGray);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmapOrig, 0, 0, paint);
            return bitmapGray;

        }
    }
}
