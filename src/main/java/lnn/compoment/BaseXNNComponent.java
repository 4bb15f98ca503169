/*
 * Wraps a detection model as a pipeline component. prepare copies the model from assets and
 * initializes it on an IO thread; process waits briefly for that and runs detection on a Bitmap;
 * destroy releases the model. prepare and destroy are reference counted through count, so only the
 * first prepare initializes and only the matching last destroy releases. initSuccess and monitor
 * carry the outcome of initialization from the IO thread to process callers. Subclasses supply the
 * model parameters and turn raw detection results into their own output.
 */
package lnn.compoment;

import android.content.Context;
import android.graphics.Bitmap;

import com.ant.phone.xmedia.algorithm.Detect;
import com.ant.phone.xmedia.params.ARGBFrame;

import app.tracking2.PageTracker;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lnn.data.LNNDataStream;
import lnn.util.FileUtil;
import lnn.util.LogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseXNNComponent extends AbstractLNNLifecycleComponent {
    /**
     * Written by init on the IO thread and read by process callers, hence volatile; null after a
     * failed init or the final destroy.
     */
    public volatile Detect detect;
    /**
     * Number of prepare calls not yet balanced by destroy; moving from 0 to 1 triggers init, and
     * returning to 0 releases the model.
     */
    public AtomicInteger count = new AtomicInteger(0);
    /**
     * init notifies on this after an attempt so that waiting process calls can recheck
     * initSuccess.
     */
    public final Object monitor = new Object();
    public CompositeSubscription compositeSubscription = new CompositeSubscription();
    public volatile boolean initSuccess = false;

    public String componentName;

    /**
     * Static, so the application context of the most recently constructed component is shared by
     * all model components.
     */
    public static Context INSTANCE;

    public BaseXNNComponent(String name, Context context) {
        this.componentName = name;
        INSTANCE = context.getApplicationContext();
    }

    @Override
    public void setName(String name) {
        this.componentName = name;
    }

    /**
     * Returns a boxed -1 for a null bitmap. Dimensions are rounded down to even numbers before
     * reading pixels: a 641 x 479 bitmap is read as 640 x 478 with a row stride of 640. A null
     * model result is tracked and still passed to transformResult.
     */
    private Object detect(Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        int width = bitmap.getWidth() / 2 * 2;
        int height = bitmap.getHeight() / 2 * 2;

        int[] pix1 = new int[width * height];
        bitmap.getPixels(pix1, 0, width, 0, 0, width, height);

        ARGBFrame frame = new ARGBFrame(pix1, width, height);

        List<Detect.Result> detect = this.detect.run(frame, null, 0);

        if (detect == null) {
            LogUtil.i(componentName, "模型结果返回为null");
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(componentName);
            hitBuilder.setControlName("result");
            hitBuilder.putProperty("result", null);
            hitBuilder.send2();
        }

        return transformResult(detect);
    }

    /**
     * Runs on an IO thread. Copies the model asset into xnn_files_cache only when the file is
     * absent, then creates and initializes Detect; any exception clears both detect and
     * initSuccess. If the cache directory cannot be created it returns before the notify, so
     * process callers wait out their three seconds.
     */
    private void init(ModelParams modelParams) {

        File cacheFile = new File(INSTANCE.getFilesDir(), "/xnn_files_cache");

        if (!cacheFile.exists()) {
            if (!cacheFile.mkdir()) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(componentName);
                hitBuilder.setControlName("mkdirFail");
                hitBuilder.send2();
                return;
            }
        }

        final String modelPath = cacheFile.getAbsolutePath() + "/" + modelParams.modelFile;

        if (!new File(modelPath).exists()) {
            FileUtil.copyAssetResource2File(INSTANCE, modelParams.modelFile, modelPath);
        }

        try {
            LogUtil.i(componentName, "模型正在初始化");
            detect = new Detect();

            Detect.Options options = new Detect.Options();
            options.xnnConfig = "common:xnnnextgen=1";

            initSuccess = detect.init(modelParams.bizType, "", modelPath, options);
        } catch (Exception e) {
            LogUtil.i(componentName, "模型初始化失败");
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(componentName);
            hitBuilder.setControlName("init");
            hitBuilder.putProperty("init", "模型初始化失败");
            hitBuilder.send2();
            this.initSuccess = false;
            this.detect = null;
        }

        // Notifies after both success and failure so that waiting process calls stop early.
        synchronized (monitor) {
            monitor.notifyAll();
        }
    }

    @Override
    public void destroy() {
        // Only the call that brings the count back to zero releases the model and cancels a
        // pending init. A fresh CompositeSubscription is set afterwards so a later prepare can
        // subscribe again.
        if (count.decrementAndGet() == 0) {
            initSuccess = false;
            if(detect != null) {
                detect.release();
                detect = null;
            }
            if(compositeSubscription != null) {
                compositeSubscription.unsubscribe();
                compositeSubscription = new CompositeSubscription();
            }
        }
    }

    @Override
    public String getName() {
        return componentName;
    }

    @Override
    public void prepare() {
        ModelParams modelParams = getModelParams();
        prepare(modelParams);
    }

    @Override
    public LNNDataStream process(LNNDataStream data) {
        // Throws unless in holds a Bitmap.
        if (!(data.in instanceof Bitmap)) {
            throw new RuntimeException("必须要传入bitmap");
        }
        // Waits up to 3000 ms, woken by init's notify or by the timeout.
        if (!initSuccess) {
            synchronized (monitor) {
                try {
                    monitor.wait(3000);
                } catch (InterruptedException e) {

                }
            }
        }
        if (initSuccess) {
            data.out = detect((Bitmap) data.in);
        } else {
            LogUtil.i(componentName, "没有初始化成功");
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(componentName);
            hitBuilder.setControlName("init");
            hitBuilder.putProperty("init", "模型初始化失败");
            hitBuilder.send2();
            // A null return makes syncProcess stop the chain and report no result.
            return null;
        }
        return data;
    }

    private void prepare(ModelParams modelParams) {
        // getAndIncrement returns the count before adding, so only the first prepare schedules
        // init; calls that find 1, 2 and so on skip it. The subscriber ignores completion and
        // errors.
        if (count.getAndIncrement() == 0) {
            compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    init(modelParams);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    }));
        }
    }

    public abstract ModelParams getModelParams();

    public abstract Object transformResult(List<Detect.Result> result);

    /**
     * bizType is passed to Detect.init; modelFile names both the asset and its cached copy.
     */
    public static class ModelParams {
        public ModelParams(String bizType, String modelFile) {
            this.bizType = bizType;
            this.modelFile = modelFile;
        }

        public String bizType;
        public String modelFile;
    }
}
