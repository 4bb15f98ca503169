/*
 * Checks the quality of camera frames on the device and submits a good photo for a shelf task.
 * Each takePhoto call stores the frame and sceneType in the presenter. Behind the "smartCompute"
 * online switch, it also runs the "Meldenix_Pic_Quality" scene on a worker HandlerThread and maps
 * the resulting quality code to a view result code and tip. submitPhoto then reads that stored
 * frame and runs a chain that compresses it, saves it, uploads it, sends a PhotoTaskRequest and
 * hands the returned URL to the view. start() must run before takePhoto and release(), because it
 * fills the tip maps, starts the worker thread and creates the handler. release() cancels every
 * chain held in the shared CompositeSubscription.
 */
package app.photo.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.StringRes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.exception.UploadFileException;
import com.alibaba.wireless.exception.WriteDataToFileException;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.page.barcodecargo.shelf.task.PhotoTask;
import com.alibaba.wireless.lst.page.barcodecargo.shelf.task.entity.PhotoTaskRequest;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfImageUploader;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.util.AbTestManager;
import com.taobao.android.lstpltscansdk.ImageSearchUtils;
import com.taobao.android.lstpltscansdk.NetworkUtil;
import com.taobao.orange.OrangeConfig;

import app.feedback.DialogUtils2;
import app.feedback.ToastUtils2;
import app.upload.service.ImageUploadClient;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.log.LogConfig;
import app.log.Logger2;
import app.observable.NetObservables;
import photo.task.file.PhotoTaskFileUtil;
import app.rx.DefaultErrorSubscriber;
import app.tracking2.PageTracker;
import app.util3.BitmapUtils;

import lnn.center.LNNCenterDefaultImpl;
import lnn.data.LNNDataStream;
import lnn.entity.PicQualityEdgeOut;
import lnn.helper.PicQualityDataCacheConvertUtil;
import lnn.util.ImageRecognitionBitmapUtil;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PhotoTaskPresenter {
    /**
     * Size limit passed to the compression step in submitPhoto. It defaults to 1520 and may be
     * replaced by remote config once, when the class loads.
     */
    private static int maxImageLength = 1520;

    static {
        // Reads "photoTaskImgLength" from the "meldenix" namespace with "1520" as the default. A
        // value such as "2048" gives 2048, while "abc" throws NumberFormatException, which is
        // caught here and leads back to 1520.
        try {
            OrangeConfig instance = OrangeConfig.getInstance();
            String configs = instance.getConfig("meldenix", "photoTaskImgLength", "1520");
            maxImageLength = Integer.parseInt(configs);
        } catch (Exception e) {
            maxImageLength = 1520;
        }
    }

    private PhotoTask.IView view;
    /**
     * The frame from the most recent takePhoto call. submitPhoto and buildUploadObservable both
     * read it, so they always work on the latest frame, not on the frame a given quality check
     * judged.
     */
    private byte[] imageBytes;
    private Context context;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Counts non-zero quality results across all takePhoto calls and is never reset here. From the
     * third one on, recommend tips replace force tips, and its current value is tracked on every
     * submitPhoto.
     */
    private int retryCount = 0;
    /**
     * Shown by submitPhoto and dismissed when the upload chain completes or fails.
     */
    private Dialog progressDialog;
    /**
     * Created in start() on the worker thread's looper, so it stays null until start() has run.
     */
    private Handler handler;
    private HandlerThread workerThread;
    /**
     * Loaded with the quality scene in the constructor; buildStream processes frames under the
     * same scene name.
     */
    LNNCenterDefaultImpl center;
    /**
     * The tip maps are keyed by quality codes 1 to 6 and filled by initTipMaps. A code without an
     * entry yields a null message.
     */
    private Map<Integer, String> forceTipMap = new Hashtable<>();
    private Map<Integer, String> recommendTipMap = new Hashtable<>();
    private Map<Integer, String> previewTipMap = new Hashtable<>();
    /**
     * Set by takePhoto and used by submitPhoto to resize the saved bitmap.
     */
    int sceneType;

    public PhotoTaskPresenter(Context context, PhotoTask.IView view) {
        this.context = context;
        this.view = view;
        // Only created here; start() starts it, and release() quits it.
        workerThread = new HandlerThread("计算视频流");

        center = LNNCenterDefaultImpl.getInstance(context.getApplicationContext());
        center.loadScene("Meldenix_Pic_Quality");
    }

    /**
     * Resolves tip strings from resources. Codes 1 to 6 follow the same meaning as in getTipText,
     * and code 0, good quality, has no tip.
     */
    private void initTipMaps() {
        //preview ：1、拍照过程中对质量的提示
        previewTipMap.put(1, getString(R.string.shelf_photo_preview_profile));
        previewTipMap.put(2, getString(R.string.shelf_photo_preview_far));
        previewTipMap.put(6, getString(R.string.shelf_photo_preview_not_shelf));

        //1、强制拍照提示配置
        forceTipMap.put(1, getString(R.string.shelf_photo_not_align_force_tip));
        forceTipMap.put(2, getString(R.string.shelf_photo_far_force_tip));
        forceTipMap.put(3, getString(R.string.shelf_photo_dark_force_tip));
        forceTipMap.put(4, getString(R.string.shelf_photo_light_force_tip));
        forceTipMap.put(6, getString(R.string.shelf_photo_not_shelf_force_tip));
        forceTipMap.put(5, getString(R.string.shelf_photo_blur_force_tip));
        //2、推荐服务配置
        recommendTipMap.put(1, getString(R.string.shelf_photo_not_align_recommend_tip));
        recommendTipMap.put(2, getString(R.string.shelf_photo_far_recommend_tip));
        recommendTipMap.put(3, getString(R.string.shelf_photo_dark_recommend_tip));
        recommendTipMap.put(4, getString(R.string.shelf_photo_light_recommend_tip));
        recommendTipMap.put(6, getString(R.string.shelf_photo_not_shelf_recommend_tip));
        recommendTipMap.put(5, getString(R.string.shelf_photo_blur_recommend_tip));
    }

    /**
     * The thread must be started before getLooper, because HandlerThread.getLooper returns null
     * while the thread is not alive. Calling start() twice throws IllegalThreadStateException from
     * Thread.start.
     */
    public void start() {
        initTipMaps();
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    private String getString(@StringRes int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 0：表示质量良好，1~6表示对应的质量错误
     */
    private String getTipText(int result) {
        // Used only for tracking text. Codes outside 0 to 6, for example 7 or -1, fall to the
        // generic error string.
        switch (result) {
            case 0: {
                return context.getResources().getString(R.string.shelf_photo_tip_normal);
            }
            case 1: {
                return context.getResources().getString(R.string.shelf_photo_tip_profile);
            }
            case 2: {
                return context.getResources().getString(R.string.shelf_photo_tip_far);
            }
            case 3: {
                return context.getResources().getString(R.string.shelf_photo_tip_dark);
            }
            case 4: {
                return context.getResources().getString(R.string.shelf_photo_tip_bright);
            }
            case 5: {
                return context.getResources().getString(R.string.shelf_photo_tip_blur);
            }
            case 6:
                return context.getResources().getString(R.string.shelf_photo_tip_not_shelf);
            default:
                return context.getResources().getString(R.string.shelf_photo_tip_error);
        }
    }

    /**
     * 参数：bizType=lst-taskcenter；imgPath=xxxx
     */
    public void submitPhoto() {
        // The null check throws only while LogConfig is enabled. Otherwise the method continues,
        // and with no frame no upload chain is built.
        if (LogConfig.isEnabled() && imageBytes == null) {
            throw new IllegalArgumentException("illegal operation");
        }
        final PhotoTaskRequest taskRequest = new PhotoTaskRequest();
        // The retry count is tracked before the network check, so it is sent even when offline.
        PageTracker.CustomHit hit = PageTracker.newCustomHit("Page_LSTShelvesTask");
        hit.setControlName("retryCount");
        hit.put("count", String.valueOf(retryCount));
        hit.send2();
        // When offline, only a toast is shown, with no dialog and no request.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils2.makeToastFromResource(context, R.string.common_error_no_network);
        } else {
            progressDialog = DialogUtils2.showLoading(context);
            if (imageBytes != null) {
                // The chain runs in four steps: compress and save with the default timeout,
                // upload, send the task request, then report to the view. It is added to
                // subscriptions so that release() cancels it.
                subscriptions.add(NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<String>() {
                    @SuppressWarnings("ResultOfMethodCallIgnored")
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        long start = System.currentTimeMillis();
                        // Locks the presenter, so that only one compress-and-save per presenter
                        // runs at a time.
                        synchronized (PhotoTaskPresenter.this) {

                            //压缩并保存文件
                            Bitmap bitmap = ImageRecognitionBitmapUtil.createFixedWidthOrHeightWhenShortFromRGB(imageBytes, maxImageLength);
                            bitmap = BitmapUtils.resize(bitmap, sceneType);
                            // The current time in milliseconds serves as the cache file name, so
                            // saves made in the same millisecond share a name.
                            String path = PhotoTaskFileUtil.saveBitmapToCache(context, String.valueOf(System.currentTimeMillis()), bitmap);
                            Logger2.info("PhotoTaskPresenter", "save File time:" + (System.currentTimeMillis() - start));
                            subscriber.onNext(path);
                            subscriber.onCompleted();
                        }

                    }
                }).flatMap(new Func1<String, Observable<Pair<String, String>>>() {
                    @Override
                    public Observable<Pair<String, String>> call(final String imagePath) {
                        // Turns the callback-based uploader into an Observable. Success emits one
                        // (ossUrl, clientKey) pair and completes. Failure emits an
                        // UploadFileException, which onError below detects in order to show the
                        // upload toast.
                        return Observable.create(new Observable.OnSubscribe<Pair<String, String>>() {
                            @Override
                            public void call(final Subscriber<? super Pair<String, String>> innerSubscriber) {
                                final long start = System.currentTimeMillis();
                                ShelfImageUploader.getInstance().upload(imagePath, new ShelfImageUploader.UploadCallback() {
                                    @Override
                                    public void onProgress(int progress) {

                                    }

                                    @Override
                                    public void onSuccess(String ossUrl, String clientKey) {

                                        long end = System.currentTimeMillis();

                                        PageTracker.CustomHit hit = PageTracker.newCustomHit("PhotoTaskPresenter");
                                        hit.setControlName("uploadSuccessTime");
                                        hit.put("time", String.valueOf(end - start));
                                        hit.send2();

                                        innerSubscriber.onNext(new Pair<String, String>(ossUrl, clientKey));
                                        innerSubscriber.onCompleted();
                                    }

                                    @Override
                                    public void onError() {
                                        long end = System.currentTimeMillis();
                                        PageTracker.CustomHit hit = PageTracker.newCustomHit("PhotoTaskPresenter");
                                        hit.setControlName("uploadFailTime");
                                        hit.put("time", String.valueOf(end - start));
                                        hit.send2();
                                        innerSubscriber.onError(new UploadFileException("图片上传失败"));
                                    }
                                });
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
                    }
                }).flatMap(new Func1<Pair<String, String>, Observable<NetResult>>() {
                    @Override
                    public Observable<NetResult> call(Pair<String, String> ossUrl) {
                        // The request's imgPath receives the pair's second element, the clientKey
                        // from the upload callback, not ossUrl.
                        taskRequest.imgPath = ossUrl.second;
                        taskRequest.bizType = "lst-taskcenter";
                        return PhotoTaskApi.sendRequest(taskRequest);
                    }
                }).subscribe(new DefaultErrorSubscriber<NetResult>() {
                    @Override
                    public void onNext(NetResult netResult) {

                        // The response JSON must carry a non-empty "model" string for the view to
                        // hear of success. Otherwise the view gets nothing, but onCompleted still
                        // dismisses the dialog.
                        if (netResult != null) {
                            JSONObject jsonObject = JSON.parseObject(netResult.getJsonData().toString());
                            String url = jsonObject.getString("model");
                            if (!TextUtils.isEmpty(url)) {
                                Logger2.info("PhotoTaskPresenter", "url:" + url);
                                view.uploadSuccess(url, taskRequest.imgPath);
                            }
                        }

                    }


                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Checks the throwable and its direct cause only, one level deep. Other
                        // errors show no toast, but the view still gets uploadFail.
                        if (throwable instanceof WriteDataToFileException || throwable.getCause() instanceof WriteDataToFileException) {
                            ToastUtils2.makeToast(context, "请清理文件缓存");
                        } else if (throwable instanceof UploadFileException || throwable.getCause() instanceof UploadFileException) {
                            ToastUtils2.makeToast(context, "图片上传失败，请重试");
                        }
                        if (view != null) {
                            view.uploadFail();
                        }
                        progressDialog.dismiss();
                    }
                }));
            }
        }
    }

    /**
     * 执行计算
     */
    public void takePhoto(final boolean isRawData, final byte[] imageBytes, final Context context, final int left, final int top, final int right, final int bottom, final int imageFormat, int sceneType) {
        // Stores the frame and sceneType for a later submitPhoto, then lets the "smartCompute"
        // switch decide between the quality check and a fallback. The fallback reports result code
        // 1 with an empty message. Any exception is caught and tracked with its stack trace, so
        // the caller never sees it.
        try {
            this.sceneType = sceneType;
            this.imageBytes = imageBytes;
            Trigger trigger = OnlineSwitch.getTrigger("smartCompute");
            trigger.setFallback("false", new Provider() {
                @Override
                public Object handle() {
                    view.imageDataParseResult(1, "", true);
                    return null;
                }
            });
            // The task copies the arguments, so a later takePhoto call cannot change what this
            // check computes.
            trigger.setAction(new SmartComputeTask(imageBytes, isRawData, context, left, top, right, sceneType));
            trigger.execute();
        } catch (Exception e) {
            PageTracker.CustomHit hit = PageTracker.newCustomHit("PhotoTaskPresenter");
            hit.setControlName("TakePhotoExcep");
            hit.put("except", Log.getStackTraceString(e));
            hit.send2();
        }
    }

    /**
     * Turns one frame into a one-element input list and runs the quality scene synchronously on
     * the calling thread, here the worker looper. Non-raw bytes are decoded as a compressed image
     * and converted with the presenter's context. Raw bytes go to the converter with the crop
     * coordinates and sceneType.
     */
    private LNNDataStream buildStream(boolean isRawData, byte[] imageBytes, Context context, int left, int top, int right, int sceneType) {
        List obj = new LinkedList<>();

        if (!isRawData) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            obj.add(PicQualityDataCacheConvertUtil.convertToImageRecognitionEventEntity(bitmap, this.context));
        } else {
            obj.add(PicQualityDataCacheConvertUtil.convertToImageRecognitionEventEntity(isRawData, imageBytes, context, left, top, right, sceneType));
        }

        LNNDataStream stream = new LNNDataStream();
        stream.in = obj;

        //调用算法处理
        stream = center.syncProcess(stream, "Meldenix_Pic_Quality");
        return stream;
    }

    /**
     * Requires start() to have run, since handler is only assigned there. After unsubscribe,
     * RxJava unsubscribes anything later added to the same CompositeSubscription, so the presenter
     * cannot be reused once released.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        workerThread.quit();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Recompresses the latest frame with a bound of 1024 and writes it as a local image. It then
     * uploads that image as "jpg" under "imgsearch_baichuan" with a 60-second timeout, doing the
     * work on the io scheduler and delivering the result on the main thread.
     */
    private Observable<String> buildUploadObservable() {
        Bitmap bitmap = ImageRecognitionBitmapUtil.createFixedWidthOrHeightWhenShortFromRGB(imageBytes, 1024.0F);
        return ImageUploadClient.uploadFileUrl(ImageSearchUtils.getLocalImage(context, bitmap).path, "jpg", "imgsearch_baichuan")
                .timeout(60, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holds the arguments of one takePhoto call and runs its quality check when the online switch
     * selects the action.
     */
    class SmartComputeTask implements Provider {
        private final byte[] imageBytes;
        private final boolean isRawData;
        private final Context context;
        private final int left;
        private final int top;
        private final int right;
        private final int sceneType;

        SmartComputeTask(byte[] imageBytes, boolean isRawData, Context context, int left, int top, int right, int sceneType) {
            this.imageBytes = imageBytes;
            this.isRawData = isRawData;
            this.context = context;
            this.left = left;
            this.top = top;
            this.right = right;
            this.sceneType = sceneType;
        }

        @Override
        public Object handle() {
            // Subscribes on the worker looper so that syncProcess stays off the main thread, and
            // observes on the main thread so the subscriber can call the view.
            // BackpressureMode.NONE suffices because at most one item is emitted.
            subscriptions.add(Observable.create(new StreamEmitter(this), Emitter.BackpressureMode.NONE)
                    .subscribeOn(AndroidSchedulers.from(handler.getLooper()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ParseResultSubscriber()));
            return null;
        }

        private class StreamEmitter implements Action1<Emitter<Object>> {
            private final SmartComputeTask smartComputeTask;

            public StreamEmitter(SmartComputeTask smartComputeTask) {
                this.smartComputeTask = smartComputeTask;
            }

            @Override
            public void call(Emitter<Object> objectEmitter) {
                // With null bytes or a null result stream, it completes without onNext, and the
                // view receives no result.
                if (smartComputeTask.imageBytes != null) {
                    LNNDataStream stream = buildStream(smartComputeTask.isRawData, smartComputeTask.imageBytes, smartComputeTask.context, smartComputeTask.left, smartComputeTask.top, smartComputeTask.right, smartComputeTask.sceneType);
                    if (stream == null) {
                        objectEmitter.onCompleted();
                    } else {
                        // Emits stream.in as a whole. onNext then reacts only when that object is
                        // itself a PicQualityEdgeOut or is null. onCompleted follows on this
                        // path.
                        objectEmitter.onNext(stream.in);
                        objectEmitter.onCompleted();
                    }
                } else {
                    objectEmitter.onCompleted();
                }
            }
        }

        private class ParseResultSubscriber extends DefaultErrorSubscriber<Object> {

            @Override
            public void onNext(Object o) {
                String message = null;
                int resultCode = 1;
                // Maps quality index 0 to result code 1 with no message. Any other index
                // increments retryCount. At counts 1 and 2 it gives code 2 with the force tip, and
                // from 3 on it gives code 3 with the recommend tip.
                if (o instanceof PicQualityEdgeOut) {
                    PicQualityEdgeOut edgeOut = ((PicQualityEdgeOut) o);
                    Logger2.info("PhotoTaskPresenter", "result:" + edgeOut.index);

                    if (edgeOut.index == 0) {
                        resultCode = 1;
                    } else {
                        retryCount++;
                        if (retryCount >= 3) {
                            message = recommendTipMap.get(edgeOut.index);
                            resultCode = 3;
                        } else {
                            message = forceTipMap.get(edgeOut.index);
                            resultCode = 2;
                        }

                        // Behind the "lst_abtest_gray"/"takePhotoTask" test, a bad frame is also
                        // uploaded and tracked with its tip text. The view is notified right away
                        // either way.
                        AbTestManager.Builder builder = new AbTestManager.Builder();
                        builder.setNamespace("lst_abtest_gray");
                        builder.setConfigKey("takePhotoTask");
                        AbTestManager abTestManager = builder.build();

                        if (abTestManager.evaluate()) {
                            subscriptions.add(buildUploadObservable().subscribe(new TipSubscriber(edgeOut)));
                        }
                    }
                    view.imageDataParseResult(resultCode, message, true);
                } else if (o == null) {
                    // A null item is treated like good quality, code 1 with an empty message.
                    // Items of other types are ignored.
                    view.imageDataParseResult(1, "", true);
                }
            }

            private class TipSubscriber extends DefaultErrorSubscriber<String> {
                private final PicQualityEdgeOut edgeOut;

                public TipSubscriber(PicQualityEdgeOut edgeOut) {
                    this.edgeOut = edgeOut;
                }

                @Override
                public void onNext(String url) {
                    PageTracker.CustomHit hit = PageTracker.newCustomHit("Page_LSTShelvesTask");
                    hit.setControlName("takePhotoNotNormal");
                    hit.put("resourceURL", url);
                    hit.put("tips", getTipText(edgeOut.index));
                    hit.send2();
                }
            }
        }
    }
}
