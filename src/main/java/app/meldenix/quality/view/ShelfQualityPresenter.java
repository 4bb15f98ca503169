/*
 * Runs an on-device image quality engine over photo files away from the main thread and hands each
 * verdict to the view on the main thread. checkImage and checkImages wrap analyzeImage in an
 * RxJava chain that maps on the io scheduler, observes on the main thread and is registered
 * through addSubscription. Each result carries the caller's row and column so the view can place
 * it. analyzeImage decodes the file, feeds one converted entity to the engine's synchronous call
 * for the quality scene, and turns the returned index into a pass flag and a tip string through
 * tipFor. The engine is a static field shared by all instances; the first constructor to run
 * creates it and loads its scene.
 */
package app.meldenix.quality.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.wireless.lst.snapshelf.R;

import app.meldenix.mvp.BasePresenter2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lnn.center.LNNCenterDefaultImpl;
import lnn.data.LNNDataStream;
import lnn.entity.PicQualityEdgeOut;
import lnn.helper.PicQualityDataCacheConvertUtil;
import lnn.util.LogUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShelfQualityPresenter extends BasePresenter2<QualityResultView> implements ImageCheckView {

    //图片质量检测引擎
    public static LNNCenterDefaultImpl engine;
    /**
     * Used for string resources in tipFor and passed into the bitmap conversion in analyzeImage.
     */
    public Context context;

    public ShelfQualityPresenter(Context context, QualityResultView view) {
        super(view);
        this.context = context;
        // Only the first instance creates the engine and loads the scene; later instances reuse
        // the static engine even when they are built with another context. The application context
        // is passed so the static field does not hold the caller's context.
        if (engine == null) {
            engine = LNNCenterDefaultImpl.getInstance(context.getApplicationContext());
            //注册并加载图片质量检测引擎
            engine.loadScene("Meldenix_Pic_Quality");
        }
    }

    @Override
    public void checkImages(final ArrayList<ArrayList<String>> images) {
        // A null grid produces no checks and no view callbacks.
        if (images == null) {
            return;
        }

        for (int row = 0; row < images.size(); ++row) {
            ArrayList<String> rowOfImages = images.get(row);
            for (int column = 0; column < rowOfImages.size(); ++column) {
                final String imagePath = rowOfImages.get(column);
                // Null or empty cells are skipped, so the view gets no callback for them; the
                // indices still advance, so reported positions match the grid.
                if (TextUtils.isEmpty(imagePath)) {
                    continue;
                }

                // Copies of the loop indices, because the anonymous callbacks can only capture
                // effectively final locals.
                final int finalRow = row;
                final int finalColumn = column;
                // Each cell gets its own subscription, so checks run on separate io threads and
                // results may arrive in any order; the row and column tags tell them apart.
                addSubscription(Observable.just(imagePath)
                        .map(new Func1<String, Pair<Boolean, String>>() {
                            @Override
                            public Pair<Boolean, String> call(String s) {
                                return analyzeImage(s);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Pair<Boolean, String>>() {
                            @Override
                            public void call(final Pair<Boolean, String> result) {
                                withView(new BasePresenter2.ViewAction<QualityResultView>() {
                                    @Override
                                    public void apply(QualityResultView qualityResultView) {
                                        qualityResultView.showImageQuality(result, finalRow, finalColumn);
                                    }
                                });
                            }
                        }, errorAction()));
            }
        }
    }

    @Override
    public void checkImage(final String filePath, final int imageRow, final int imageColumn) {
        // An empty path returns at once with no callback; otherwise this is the same pipeline as
        // one cell of checkImages.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        addSubscription(Observable.just(filePath)
                .map(new Func1<String, Pair<Boolean, String>>() {
                    @Override
                    public Pair<Boolean, String> call(String s) {
                        return analyzeImage(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Boolean, String>>() {
                    @Override
                    public void call(final Pair<Boolean, String> result) {
                        withView(new ViewAction<QualityResultView>() {
                            @Override
                            public void apply(QualityResultView qualityResultView) {
                                qualityResultView.showImageQuality(result, imageRow, imageColumn);
                            }
                        });
                    }
                }, errorAction()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs synchronously and blocks on file decoding and the engine call, which is why both
     * callers run it on the io scheduler.
     */
    public final Pair<Boolean, String> analyzeImage(String filePath) {
        LogUtil.i("SubmitShelfPresenter", "filePath:" + filePath);


        // Stays null when the file cannot be decoded or the engine returns no output; both cases
        // end in the (false, null) result below.
        Pair<Boolean, String> pair = null;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            // Start time for the elapsed-milliseconds log written after the engine call.
            long starTime = System.currentTimeMillis();
            List dList = new LinkedList<>();
            dList.add(PicQualityDataCacheConvertUtil.convertToImageRecognitionEventEntity(bitmap, context));
            LNNDataStream dStream = new LNNDataStream();
            dStream.in = dList;
            //图片质量检测开始
            PicQualityEdgeOut out = (PicQualityEdgeOut) engine.syncProcess(dStream, "Meldenix_Pic_Quality").in;
            LogUtil.i("SubmitShelfPresenter", out == null ? "null" : String.valueOf(out.index));
            LogUtil.i("SubmitShelfPresenter", "花费时间:" + (System.currentTimeMillis() - starTime));
            if (out != null) {
                // Only index 0 passes: index 0 gives (true, normal tip), while index 3 gives
                // (false, dark tip).
                pair = new Pair<>(out.index == 0, tipFor(out.index));
            }
        }

        // Failures report not-passed with a null tip, so the view has to cope with a null second
        // value.
        if (pair == null) {
            pair = new Pair<>(false, null);
        }

        return pair;
    }

    /**
     * Maps engine indices 0 to 6 to specific tips; any other value, negatives included, falls
     * through to the generic error string.
     */
    public final String tipFor(int result) {
        switch (result) {
            case 0:
                return context.getResources().getString(R.string.shelf_photo_tip_normal);
            case 1:
                return context.getResources().getString(R.string.shelf_photo_tip_profile);
            case 2:
                return context.getResources().getString(R.string.shelf_photo_tip_far);
            case 3:
                return context.getResources().getString(R.string.shelf_photo_tip_dark);
            case 4:
                return context.getResources().getString(R.string.shelf_photo_tip_bright);
            case 5:
                return context.getResources().getString(R.string.shelf_photo_tip_blur);
            case 6:
                return context.getResources().getString(R.string.shelf_photo_tip_not_shelf);
            default:
                return context.getResources().getString(R.string.shelf_photo_tip_error);
        }
    }
}
