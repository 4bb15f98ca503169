/*
 * Produces bitmap processors for the phenix image library that rotate a decoded bitmap by a fixed
 * angle. getProcessor caches one RotateProcessor per degree value in a static map shared by all
 * callers, so repeated requests for 90 reuse the same instance.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

public class RotationProcessors {

    public static SparseArray<RotateProcessor> processors = new SparseArray<>();
    public static RotateProcessor getProcessor(int degree) {
        RotateProcessor processor = processors.get(degree);
        if(processor == null) {
            processor = new RotateProcessor(degree);
            processors.put(degree, processor);
        }

        return processor;
    }

    public static class RotateProcessor implements BitmapProcessor {

        public int rotation;

        public RotateProcessor(int rotation) {
            this.rotation = rotation;
        }


        @Override
        public String getId() {
            // Gives each angle its own id, for example "R:90".
            return "R:" + rotation;
        }

        @Override
        public Bitmap process(@NonNull  String url, @NonNull BitmapSupplier supplier, @NonNull Bitmap old) {
            int destWidth = 0, destHeight = 0;
            // Quarter turns swap the sides: a 400x300 bitmap at 90 yields a 300x400 target, while
            // 180 and any other angle keep the original size.
            switch (rotation) {
                case 90:
                case 270:
                    destWidth = old.getHeight();
                    destHeight = old.getWidth();
                    break;
                default:
                    destWidth = old.getWidth();
                    destHeight = old.getHeight();
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, old.getWidth() / 2, old.getHeight() / 2);
            Bitmap rotatedBitmap = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, true);
            // Falls back to PexodeOptions.CONFIG when the source bitmap reports no config.
            Bitmap target = supplier.get(destWidth, destHeight, old.getConfig() != null ? old.getConfig() : PexodeOptions.CONFIG);
            Canvas canvas = new Canvas(target);
            canvas.drawColor(Color.RED);
            canvas.drawBitmap(rotatedBitmap, 0, 0, new Paint());
            // The input bitmap is recycled here, so the caller must not draw from it after process
            // returns.
            old.recycle();
            return target;
        }
    }
}
