/*
 * Implements ExternalAdapterImageProvider by loading images through Phenix. request() completes
 * protocol-relative URLs and lets a registered business interceptor take over the request or
 * rewrite its URL. It then builds an ImageStrategyConfig from args, decides a CDN URL sized by
 * width, height and scale, and posts a Phenix fetch to the main thread. Success and failure
 * listeners hold the AlicdnImageRequest weakly and turn the result into an Image (a static bitmap
 * or an AnimatedDrawableBitmap) or null, which they hand to the Response. Cancelling marks the
 * request and cancels the stored ticket, or keeps the fetch from starting; animated frames advance
 * on one shared background HandlerThread.
 */
package alibaba.com.alicdn_image_flutter_plugin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;

import io.flutter.plugin.external_adapter_image.ExternalAdapterImageProvider;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AlicdnImageProvider implements ExternalAdapterImageProvider {

    /**
     * Used only to post the Phenix fetch, so each fetch starts on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Default scale for target sizes when extras give no usable "scale"; read once from the system
     * display metrics when the provider is created.
     */
    private final double density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Interceptors keyed by the value of the "alicdn_biz" extra; a concurrent map, so request()
     * can look them up from any thread.
     */
    private Map<String, AlicdnImageFlutterPluginBiz.RequestInterceptor> bizHandlers = new ConcurrentHashMap<>();

    // region AnimatedDrawableBitmap

    static {
        // One background thread is started when the class loads and is shared by every animated
        // image to run frame callbacks; animHandler has no initializer below, so the value set
        // here is kept.
        HandlerThread thread = new HandlerThread("AlicdnFlutterAnimated");
        thread.start();
        animHandler = new Handler(thread.getLooper());
    }

    private static Handler animHandler;

    /**
     * Adapts a Phenix animated drawable to the plugin's AnimatedBitmap: the drawable renders into
     * one buffer bitmap whose pixels are replaced on each frame, so getBufferBitmap always returns
     * the same object.
     */
    class AnimatedDrawableBitmap implements Drawable.Callback, ExternalAdapterImageProvider.AnimatedBitmap {
        private AnimatedImageDrawable drawable;
        private Bitmap bitmap;

        public AnimatedDrawableBitmap(AnimatedImageDrawable drawable) {
            this.drawable = drawable;
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // The buffer has the drawable's intrinsic size, and the bounds below match it, so a
            // frame fills the buffer exactly.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(new Rect(0, 0, width, height));
            drawable.setCallback(this);
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable drawable) {
            // Called when the drawable moves to a new frame: the frame is drawn into a fresh
            // bitmap of the same size and then copied into the buffer, so readers of
            // getBufferBitmap see the new frame in the same Bitmap object.
            Canvas canvas = new Canvas();
            Bitmap save = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(save);
            drawable.draw(canvas);
            ByteBuffer buffer = ByteBuffer.allocate(save.getByteCount());
            save.copyPixelsToBuffer(buffer);
            // Rewind, because copyPixelsToBuffer advanced the position; otherwise
            // copyPixelsFromBuffer would start reading at the end.
            buffer.position(0);
            bitmap.copyPixelsFromBuffer(buffer);
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long l) {
            // Frame callbacks run on the shared animation thread; the time is in the uptime base
            // that both Drawable.Callback and Handler.postAtTime use.
            animHandler.postAtTime(runnable, l);
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
            animHandler.removeCallbacks(runnable);
        }

        @Override
        public Bitmap getBufferBitmap() {
            return bitmap;
        }

        @Override
        public double getDuration() {
            // Converts milliseconds to seconds, e.g. 1500 ms gives 1.5.
            return drawable.getDurationMs() / 1000.f;
        }

        @Override
        public int getFrameCount() {
            return drawable.getFrameCount();
        }

        @Override
        public void start() {
            drawable.start();
        }

        @Override
        public void stop() {
            drawable.stop();
        }
    }

    class SuccessListener implements IPhenixListener<SuccPhenixEvent> {

        /**
         * Weak, so a pending load does not keep the request alive; once the request is collected,
         * events are ignored.
         */
        private final WeakReference<AlicdnImageRequest> requestRef;

        SuccessListener(@NonNull AlicdnImageRequest request) {
            this.requestRef = new WeakReference<>(request);
        }

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            AlicdnImageRequest request = requestRef.get();
            if (request != null) {
                // A null event finishes the response with no image, the same as a failure.
                if (event == null) {
                    request.finish(null);
                    return false;
                }

                // Progressive intermediate results are skipped, so only the final result reaches
                // the response.
                if (event.isIntermediate()) {
                    return false;
                }

                BitmapDrawable drawable = event.getDrawable();
                Image image = null;
                if (drawable != null) {
                    // Animated drawables become an AnimatedDrawableBitmap; any other drawable
                    // contributes its bitmap, and a drawable without one leaves the image null.
                    if (drawable instanceof AnimatedImageDrawable) {
                        AnimatedDrawableBitmap bitmap = new AnimatedDrawableBitmap((AnimatedImageDrawable) drawable);
                        image = new Image(bitmap);
                    } else {
                        if (drawable instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) drawable).downgrade2Passable();
                        }
                        Bitmap bitmap = drawable.getBitmap();
                        if (bitmap != null) {
                            image = new Image(bitmap);
                        }
                    }
                }

                // The size is logged as 0 * 0 when no image was produced.
                Bitmap bmp = image != null ? image.getBitmap() : null;
                int w = bmp != null ? bmp.getWidth() : 0;
                int h = bmp != null ? bmp.getHeight() : 0;
                System.out.printf("[AliCDN] Request finish. %d * %d, %s\n", w, h, request.getUrl());
                request.finish(image);
            }
            return false;
        }
    }

    class FailureListener implements IPhenixListener<FailPhenixEvent> {

        private final WeakReference<AlicdnImageRequest> requestRef;

        FailureListener(@NonNull AlicdnImageRequest request) {
            this.requestRef = new WeakReference<>(request);
        }

        @Override
        public boolean onHappen(FailPhenixEvent event) {
            AlicdnImageRequest request = requestRef.get();
            if (request != null) {
                // Failures finish the response with null rather than an error.
                System.out.printf("[AliCDN] Request finish failed. %s\n", request.getUrl());
                request.finish(null);
            }
            return false;
        }
    }

    /**
     * Holds the Phenix ticket weakly so the pending load can be cancelled.
     */
    class AlicdnImageRequest implements Request {

        /**
         * Weak, so the request does not keep the Phenix ticket reachable; it is null until the
         * main-thread fetch stores it, and again after cancel.
         */
        private WeakReference<PhenixTicket> ticket;
        /**
         * Volatile because cancel may run on another thread while the posted main-thread runnable
         * reads the flag before fetching.
         */
        private volatile boolean canceled = false;
        private final String url;
        private final Response response;

        AlicdnImageRequest(@NonNull String url, @NonNull Response response) {
            this.url = url;
            this.response = response;
        }

        void setTicket(@NonNull PhenixTicket ticket) {
            // A ticket that arrives after cancel is not stored.
            if (!canceled) {
                this.ticket = new WeakReference<>(ticket);
            }
        }

        @Override
        public void cancel() {
            // Setting the flag first lets a fetch that has not run yet see it and skip; if a
            // ticket is already stored, its load is cancelled too.
            this.canceled = true;
            if (ticket != null) {
                PhenixTicket v = ticket.get();
                if (v != null) {
                    v.cancel();
                }
                ticket = null;
            }
        }

        void finish(Image image) {
            response.finish(image);
        }

        String getUrl() {
            return url;
        }
    }

    // endregion

    @Override
    public Request request(@NonNull final String src, final int width, final int height, Map<String, String> args, Map<String, String> extras, @NonNull Response response) {

        String url;
        if (src.startsWith("//")) {
            url = "https:" + src;
        } else {
            url = src;
        }

        // Biz 开放
        if (extras != null) {
            // An interceptor registered for this business rewrites the URL first. If its handle
            // result is marked handled, that request is returned and no Phenix load starts;
            // otherwise the rewritten URL continues down the default path.
            String biz = extras.get("alicdn_biz");
            if (biz != null) {
                AlicdnImageFlutterPluginBiz.RequestInterceptor obj = bizHandlers.get(biz);
                if (obj != null) {
                    url = obj.transformUrl(url, width, height, args, extras);
                    AlicdnImageFlutterPluginBiz.HandlerRequest handlerRequest = obj.handle(url, width, height, args, extras, response);
                    if (handlerRequest.handled) {
                        return handlerRequest.request;
                    }
                }
            }
        }

        ImageStrategyConfig.Builder building = ImageStrategyConfig.newBuilderWithName("AliFlutter");
        // Set when quality is "Original", which bypasses ImageStrategyDecider so the URL is loaded
        // as given.
        boolean skip = false;

        if (args != null) {
            String sharp = args.get("sharp");
            if (sharp != null) {
                // Each option changes the builder only for its recognised values; missing or
                // unknown values leave the strategy defaults.
                if (sharp.equals("Always")) {
                    building.enableSharpen(true);
                } else if (sharp.equals("Never")) {
                    building.enableSharpen(false);
                }
            }

            String quality = args.get("quality");
            if (quality != null) {
                if (quality.equals("Original")) {
                    skip = true;
                } else if (quality.equals("Low")) {
                    building.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q30);
                } else if (quality.equals("Normal")) {
                    building.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q60);
                } else if (quality.equals("High")) {
                    building.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q90);
                }
            }

            String webp = args.get("webp");
            if (webp != null) {
                // "Always" both enables WebP and forces it on, while "Never" only disables it.
                if (webp.equals("Always")) {
                    building.enableWebP(true);
                    building.forceWebPOn(true);
                } else if (webp.equals("Never")) {
                    building.enableWebP(false);
                }
            }
        }


        // Scale converts the logical width and height to pixels; an unparsable or non-positive
        // "scale" extra falls back to density, e.g. "abc" or "0" on a 3.0 screen gives 3.0.
        double scale = density;
        if (extras != null) {
            String argsScale = extras.get("scale");
            if (argsScale != null) {
                try {
                    scale = Double.parseDouble(argsScale);
                } catch (NumberFormatException e) {
                    scale = density;
                }
                if (scale <= 0.f) {
                    scale = density;
                }
            }
        }

        // Sizes of zero or less become -1; others are scaled and truncated, e.g. width 101 at
        // scale 1.5 gives 151.
        String result = skip ? url : ImageStrategyDecider.decideUrl(
                url,
                width <= 0 ? -1 : (int) (width*scale),
                height <= 0 ? -1 : (int) (height*scale),
                building.build());

        System.out.printf("[AliCDN] url: %s, target: %d * %d, parsed: %s, args: %s\n", url, width, height, result, args);

        final PhenixCreator creator = Phenix.instance().load(result).releasableDrawable(false);

        // All extras, including the business key and scale, are also passed to the Phenix loader.
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                creator.addLoaderExtra(entry.getKey(), entry.getValue());
            }
        }

        // The request is created with the decided URL, so the listeners' log lines show the final
        // URL.
        final AlicdnImageRequest imageRequest = new AlicdnImageRequest(result, response);
        creator.succListener(new SuccessListener(imageRequest));
        creator.failListener(new FailureListener(imageRequest));

        // The fetch is posted to the main thread and the request is returned at once; a cancel
        // before the runnable runs means fetch is never called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageRequest.canceled) {
                    return;
                }
                imageRequest.setTicket(creator.fetch());
            }
        });
        return imageRequest;
    }

    @Override
    public void log(String s) {
        // Writes the message to standard output under the same [AliCDN] prefix as the load logs.
        System.out.printf("[AliCDN] log: %s\n", s);
    }
}
