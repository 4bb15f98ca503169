// Stand-in for the engine's io.flutter.plugin.external_adapter_image.ExternalAdapterImageProvider:
// the hook through which a Flutter image widget asks native code to load an image.
package io.flutter.plugin.external_adapter_image;

import android.graphics.Bitmap;

import java.util.Map;

public interface ExternalAdapterImageProvider {

    Request request(String src, int width, int height, Map<String, String> args, Map<String, String> extras,
            Response response);

    void log(String message);

    interface Request {
        void cancel();
    }

    interface Response {
        void finish(Image image);
    }

    interface AnimatedBitmap {
        Bitmap getBufferBitmap();

        double getDuration();

        int getFrameCount();

        void start();

        void stop();
    }

    class Image {
        public final Bitmap bitmap;
        public final AnimatedBitmap animatedBitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Image(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.animatedBitmap = null;
        }

        public Image(AnimatedBitmap animatedBitmap) {
            this.bitmap = null;
            this.animatedBitmap = animatedBitmap;
        }
    }
}
