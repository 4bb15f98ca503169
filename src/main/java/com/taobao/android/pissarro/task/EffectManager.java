/*
 * Renders edited pages into final bitmaps and stores them in the disk cache. captureBitmap
 * flattens one page: the filtered GPU snapshot, then the mosaic layer, graffiti strokes and
 * sticker child views scaled from view to bitmap coordinates. Along the way it sets usage flags
 * for filter, graffiti and stickers. handle runs captureBitmap for every page on a shared pool and
 * collects the stored Images under mLockObj. Once all pages are done, it sorts them and posts the
 * list to the listener through mHandler.
 */
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.taobao.android.pissarro.album.fragment.ImageMultipleEditFragment;
import com.taobao.android.pissarro.disk.DiskLruCacheHelper;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.util.Collections;
import com.taobao.android.pissarro.util.Constants;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.android.pissarro.view.SinglePointTouchView;
import com.taobao.android.pissarro.view.feature.impl.GraffitiFeature;
import com.taobao.android.pissarro.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EffectManager {

    /**
     * Snapshot of one sticker view: its bitmap, its transform matrix, and its top-left position in
     * view coordinates.
     */
    public static class StickerEntity {

        public Bitmap bitmap;
        public Point leftTopPoint;
        public Matrix matrix;
    }

    public Context mContext;
    public Handler mHandler;
    public Object mLockObj = new Object();
    /**
     * With an unbounded queue only the four core threads run; the zero keep-alive applies only to
     * threads above the core count.
     */
    public final static ExecutorService mExecutor = new ThreadPoolExecutor(4, 200,
            0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("pissarro-effectmanger-pool"));

    public EffectManager(Context context) {
        mContext = context;
        // The Handler binds to the looper of the constructing thread, which is where
        // runOnMainThread delivers results.
        mHandler = new Handler();
    }

    public static Bitmap captureBitmap(ImageMultipleEditFragment.PageItem pageItem) {
        GPUImageFilterTools.FilterType mFilterType = pageItem.filterType;
        FeatureGPUImageView gpuImageView = pageItem.getGPUImageView();

        // 捕获异常（包括oom），防止程序crash
        try {
            if (mFilterType != GPUImageFilterTools.FilterType.NORMAL) {
                Constants.Statictis.setIsUsageFilter(true);
            }
            // The capture already has the filter applied; overlays are drawn onto a copy of it in
            // the order mosaic, graffiti, stickers, so later layers cover earlier ones.
            Bitmap originBitmap = gpuImageView.capture();
            Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight());
            Canvas canvas = new Canvas(bitmap);

            MosaicFeature mosaicFeature = gpuImageView.getMosaicFeature();
            if (mosaicFeature != null) {
                Bitmap mosaicBitmap = mosaicFeature.getCompositeBitmap();
                if (mosaicBitmap != null) {
                    // The mosaic layer is drawn at the origin without scaling.
                    canvas.drawBitmap(mosaicBitmap, 0, 0, null);
                }
            }

            GraffitiFeature graffitiFeature = gpuImageView.getGraffitiFeature();
            if (graffitiFeature != null) {
                List<GraffitiFeature.Segment> segments = graffitiFeature.getSegments();
                // The graffiti flag is set only when there is at least one segment.
                if (!Collections.isEmpty(segments)) {
                    for (GraffitiFeature.Segment segment : segments) {
                        canvas.drawPath(segment.getPath(), segment.getPaint());
                    }
                    Constants.Statictis.setIsUsageGraffiti(true);
                }
            }

            List<StickerEntity> stickerEntitieses = getStickerEntities(gpuImageView);
            if (stickerEntitieses.isEmpty()) {
                return bitmap;
            }
            Constants.Statictis.setIsUsageSticker(true);
            // Sticker positions are in view pixels; multiNumber maps them to bitmap pixels. For a
            // 1080x1920 capture of a 540x960 view both ratios are 2.0, so a sticker at (100, 50)
            // is scaled by 2 and drawn at (200, 100).
            float scaleH = bitmap.getWidth() * 1.0f / gpuImageView.getWidth();
            float scaleV = bitmap.getHeight() * 1.0f / gpuImageView.getHeight();
            float multiNumber = Math.max(scaleH, scaleV);
            for (StickerEntity stickerEntity : stickerEntitieses) {
                Bitmap stickerBitmap = stickerEntity.bitmap;
                Matrix matrix = stickerEntity.matrix;
                // postScale appends the view-to-bitmap scale after the sticker's own transform, on
                // the matrix object returned by the view.
                matrix.postScale(multiNumber, multiNumber);
                try {
                    stickerBitmap = Bitmap.createBitmap(stickerBitmap, 0, 0, stickerBitmap.getWidth()
                            , stickerBitmap.getHeight(), matrix, true);
                } catch (IllegalArgumentException illegalArgumentException) {
                    illegalArgumentException.printStackTrace();
                } catch (OutOfMemoryError er) {
                    er.printStackTrace();
                }
                int left = (int) (stickerEntity.leftTopPoint.x * multiNumber);
                int top = (int) (stickerEntity.leftTopPoint.y * multiNumber);
                canvas.drawBitmap(stickerBitmap, left, top, null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return gpuImageView.getBitmap();
    }

    /**
     * Walks direct children in child order, so stickers later in the list are drawn on top;
     * children that are not SinglePointTouchView are skipped.
     */
    public static List<StickerEntity> getStickerEntities(FeatureGPUImageView gpuImageView) {
        List<StickerEntity> result = new ArrayList<>();
        int count = gpuImageView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = gpuImageView.getChildAt(i);
            if (childView instanceof SinglePointTouchView) {
                SinglePointTouchView stickerView = (SinglePointTouchView)childView;
                StickerEntity stickerEntity = new StickerEntity();
                stickerEntity.matrix = stickerView.getImageMatrix();
                stickerEntity.bitmap  = stickerView.getImageBitmap();
                stickerEntity.leftTopPoint = stickerView.getLeftTopCoordinate();
                result.add(stickerEntity);
            }
        }
        return result;
    }

    public interface OnCompleteListener {
        void onComplete(List<Image> compressed);
    }

    /**
     * Listener calls are posted to mHandler rather than made on the pool thread that finished
     * last.
     */
    private void runOnMainThread(final List<Image> result, final OnCompleteListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
    }

    public void handle(final List<ImageMultipleEditFragment.PageItem> source, final OnCompleteListener listener) {
        final List<Image> mHandledList = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            final ImageMultipleEditFragment.PageItem item = source.get(i);
            final Image image = new Image();
            // The index becomes the sequence used to restore page order after the sort.
            image.setSequence(i);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = captureBitmap(item);
                    // Here hashCode is the Runnable's, so names from pages stored in the same
                    // millisecond tend to differ.
                    String cacheName = String.valueOf(System.currentTimeMillis() + hashCode());
                    String path = DiskLruCacheHelper.syncStoreBitmap(mContext, bitmap, cacheName);
                    image.setPath(path);
                    synchronized (mLockObj) {
                        mHandledList.add(image);
                        // Completion is checked against source.size(); an empty source schedules
                        // nothing and the listener is never called.
                        if (mHandledList.size() == source.size()) {
                            java.util.Collections.sort(mHandledList);
                            runOnMainThread(mHandledList, listener);
                        }
                    }
                }
            });
        }
    }
}
