/*
 * Runs a camera screen that photographs a price document, or takes an image picked from local
 * storage, uploads it and opens a price-comparison page with the upload result. A shutter tap goes
 * through takePicture into uploadBytes. A picked image goes through onActivityResult and upload,
 * which decodes it and re-encodes it as JPEG before joining the same uploadBytes path. The
 * uploading flag and setUploadingState keep the views, preview and shutter in step: subscribing to
 * an upload shows the uploading state and stops the preview, while completion, failure or cancel
 * return to preview. compositeSubscription holds the latest upload, since both upload and
 * uploadBytes unsubscribe the previous one first.
 */
package com.alibaba.wireless.lst.page.barcodecargo.compare;

import android.Manifest;
import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.CartService;
import com.alibaba.lst.business.events.CartChangeEvent;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.core.ServiceLocator;
import com.alibaba.wireless.core.util.LogUtil;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.ToastHelper;
import com.alibaba.wireless.event.EventCenter;
import com.alibaba.wireless.lst.imagebrowser.ImagePicker;
import com.alibaba.wireless.lst.page.barcodecargo.BarcodeCargoActivity;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.snapshelf.upload.SnapshelfUploader;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.Navigator;
import com.alibaba.wireless.rx.SimpleSubscriber;
import app.account.UserPrefs;
import com.alipay.android.phone.lst.permission.RxPermissions;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lnn.camera.CameraMangerWrapper;
import lnn.camera.PictureCallback;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@EvneLor.PopupAllowedFromFragment
public class TakePhotoWithComparePriceFragment extends Fragment {

    private CameraMangerWrapper cameraManager;
    private View takePhotoButton;
    private AlignmentView alignmentView;
    private View takePhotoTipView;
    private View uploadingView;
    private TextView uploadingTipView;
    private TextView cancelUploadingButton;
    private TUrlImageView compareImageView;
    /**
     * Text shown while uploading; filled from remote config in the static block, with built-in
     * text as the default.
     */
    private static String uploadingTipText;
    /**
     * Size limit passed to SnapshelfUploader.upload for every image, camera shot or picked; the
     * static block shows how it is chosen.
     */
    private static final int MAX_LENGTH;
    /**
     * True from the shutter tap until setUploadingState(false); while it is set, further shutter
     * taps return early so one capture is in flight at a time.
     */
    private boolean uploading;
    /**
     * While true, the guide views are shown and the shutter opens the demo route instead of taking
     * a picture.
     */
    private boolean firstGuide;
    private View guideView1;
    private View guideView2;
    private View guideView3;
    private View localPhotoButton;
    /**
     * Read once when the class loads; onViewCreated enables the daily guide only when this value
     * equals "false", so the default "true" keeps it off.
     */
    private static String closeFirstGuideConfig = OrangeConfig.getInstance().getConfig("lst_barcode_cargo","close_first_guide_take_compare_price","true");
    private BadgeView badgeView;

    static {
        // Worked values: with the config missing, the default "1024" parses to 1024; a value that
        // Integer.parseInt rejects falls back to 960.
        int i = 960;
        try {
            uploadingTipText = OrangeConfig.getInstance().getConfig("meldenix","compare_price_uploading_tip","正在查找零售通更便宜的商品\n大约需要2-5秒");
            i = Integer.parseInt(OrangeConfig.getInstance().getConfig("meldenix","compare_price_length","1024"));
        } catch (NumberFormatException e) {
            i = 960;
        }
        MAX_LENGTH = i;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_takephoto_with_compare_price, container,false);
    }

    /**
     * The cart kinds count is read from UserPrefs, with 0 when absent; called at view creation and
     * again on each CartChangeEvent.
     */
    private void refreshBadge() {
        int shopNum = UserPrefs.readInteger("badge_shopCartKinds",0);
        badgeView.setNum(shopNum);
    }

    /**
     * Holds the cart-event subscription; it is cleared in onDestroyView so events stop reaching
     * the destroyed badge view.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private void subscribeCartChange() {
        subscriptions.add(EventCenter.observe(CartChangeEvent.class).subscribe(new SimpleSubscriber<CartChangeEvent>() {
            @Override
            public void onNext(CartChangeEvent event) {
                handleCartChange(event);
            }

            // Runs the base onNext, then re-reads the stored count; the event's own content is not
            // used.
            public void handleCartChange(CartChangeEvent object) {
                super.onNext(object);
                refreshBadge();
            }
        }));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trackPageAppear();
        // The surface view must be found before CameraMangerWrapper is built, because the wrapper
        // takes it as its preview surface.
        mSurfaceView = view.findViewById(R.id.compare_price_surfaceview);
        takePhotoButton = view.findViewById(R.id.compare_price_takephoto);
        uploadingTipView = view.findViewById(R.id.compare_price_uploading_tip);
        cancelUploadingButton = view.findViewById(R.id.compare_price_cancel_uploading);
        compareImageView = view.findViewById(R.id.compare_price_img);
        cameraManager = new CameraMangerWrapper(mSurfaceView, this, false);
        // The date is part of the preferences file name, so the flag resets each calendar day: the
        // first open of a day reads the default true and then writes false, and later opens that
        // day read false.
        String todayDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        boolean isCloseFirstGuide = TextUtils.equals(closeFirstGuideConfig, "false");
        if(isCloseFirstGuide) {
            firstGuide = getContext().getSharedPreferences("compare_price"+todayDay,Context.MODE_PRIVATE).getBoolean("first",true);
            getContext().getSharedPreferences("compare_price"+todayDay,Context.MODE_PRIVATE).edit().putBoolean("first",false).apply();
        }else {
            firstGuide = false;
        }
        cameraManager.init();

        cancelUploadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
                if(LstTracker.currentPage() != null){
                    //app控件埋点
                    LstTracker.clickEvent(LstTracker.currentPage().pageName).name("compare_cancel").spm(LstTracker.currentPage().getSpm()+".compare_cancel.1").send();
                }
            }
        });

        localPhotoButton = view.findViewById(R.id.compare_price_btn_local);
        localPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                //app控件埋点
                LstTracker.clickEvent(LstTracker.currentPage() != null ? LstTracker.currentPage().pageName : "").name("photolibrary_click").send();
                // Disposes a permission request still pending from an earlier tap, so only the
                // newest result can open the picker.
                if (compositeDisposable != null) {
                    compositeDisposable.dispose();
                }

                // 记录选择图片的操作
                compositeDisposable = new CompositeDisposable();
                compositeDisposable.add(
                        rxPermissions
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        try{
                                        if (granted) {
                                            String pageName = "";
                                            String contrastPageName = "";
                                            if(LstTracker.currentPage() != null){
                                                pageName = LstTracker.currentPage().pageName;
                                                contrastPageName = LstTracker.currentPage().getSpm();
                                            }
                                            LstTracker.clickEvent(pageName).spm(contrastPageName+".take_compare_price_upload_photo.1").name("upload_photo").send();
                                            // Request code 9 here must match the check in
                                            // onActivityResult, which uploads only the first path
                                            // returned.
                                            ImagePicker.pickImages(TakePhotoWithComparePriceFragment.this, 1,9);

                                        } else {
                                            ToastHelper.show(getActivity(), "请到app设置界面，开启存储权限");
                                        }
                                        }catch (Exception e){}
                                    }
                                })
                );
            }
        });
        guideView1 = view.findViewById(R.id.compare_price_guide_1);
        guideView2 = view.findViewById(R.id.compare_price_guide_2);
        guideView3 = view.findViewById(R.id.compare_price_guide_3);
        takePhotoTipView = view.findViewById(R.id.compare_price_takephoto_tip);
        uploadingView = view.findViewById(R.id.compare_price_uploading);
        alignmentView  =view.findViewById(R.id.compare_price_alignmentView);
        badgeView = view.findViewById(R.id.compare_price_shop_num);

        view.findViewById(R.id.compare_price_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.clickEvent(getPageName()).name("bijia_tutor_click").send();

                Navigator.from(getContext()).to(Uri.parse("https://pages.shop.example/air/lst-rw/18c74/77a94477.html?wh_weex=true&wk_cuber=true&wk_cuber_schema_cdn=https%3A%2F%2Fcdn.shop.example%2F%40cuber%2Foreo%2F101492%2Fschema.json"));
            }
        });

        // Both calls need the views found above; setUploadingState(false) sets the initial preview
        // layout, with the guide views shown when firstGuide is true.
        refreshBadge();
        setUploadingState(false);

        view.findViewById(R.id.compare_price_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.clickEvent(getPageName()).spm(getSpm() + ".click_cart_botton.1").name("click_cart_botton").send();

                ServiceLocator.getService(CartService.class).openCart(getContext());
            }
        });


        view.findViewById(R.id.compare_price_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(LstTracker.currentPage() != null){
                    //app控件埋点
                    String pageName = LstTracker.currentPage().pageName;
                    String spmFull =  LstTracker.currentPage().getSpm();
                    LstTracker.clickEvent(pageName).name("Back").spm(spmFull+".Back.1").send();
                }

                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the guide showing, the first tap only leaves the guide: it clears
                // firstGuide, redraws without the guide views and opens the demo route.
                if (firstGuide) {

                    if(LstTracker.currentPage() != null){
                        //app控件埋点
                        LstTracker.clickEvent(LstTracker.currentPage().pageName).name("compare_clicklead1").spm(LstTracker.currentPage().getSpm()+".compare_clicklead1.1").send();
                    }

                    firstGuide = false;
                    setUploadingState(false);
                    // firstGuide is cleared before navigating, so onResume redraws the normal
                    // shutter layout when the user returns.
                    Navigator.from(getContext()).to(Uri.parse("router://lst_scan_compare_demo"));
                    return;
                }

                if(LstTracker.currentPage() != null){
                    //app控件埋点
                    LstTracker.clickEvent(LstTracker.currentPage().pageName).name("compare_takephoto").spm(LstTracker.currentPage().getSpm()+".compare_takephoto.1").send();
                }
                // Taps are ignored while an upload is running or before the camera has been
                // opened.
                if (uploading) {
                    return;
                }

                if (cameraManager.getCamera() == null) {
                    return;
                }

                // Set before takePicture so a second quick tap returns early; the callback hands
                // the picture bytes and camera id to uploadBytes.
                uploading = true;
                try {
                    cameraManager.takePicture(new PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera, int cameraId) {
                            uploadBytes(data,cameraId);
                        }
                    });
                } catch (Exception e) {
                    // If takePicture throws, resetToPreview clears the uploading flag so the
                    // shutter works again.
                    resetToPreview();
                }
            }
        });

        subscribeCartChange();
    }

    /**
     * Sends the _bijia_appear event; it is also sent from onResume after the first resume and from
     * onHiddenChanged when the fragment is shown.
     */
    private void trackPageAppear() {
        LstTracker.customEvent(getPageName()).name(getPageName() + "_bijia_appear").send();
    }

    /**
     * Both getters return an empty string when the host is not a BaseActivity, which includes a
     * detached fragment, where getActivity() is null.
     */
    public String getSpm(){
        if(getActivity() instanceof BaseActivity){
            return ((BaseActivity)getActivity()).getSpm();
        }
        return "";
    }
    public String getPageName(){
        if(getActivity() instanceof BaseActivity){
            return ((BaseActivity)getActivity()).getPageName();
        }
        return "";
    }

    /**
     * Encodes as JPEG at quality 95 in memory, so picked images reach uploadBytes in the same byte
     * form as camera shots.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 将位图压缩为指定格式的流
        bm.compress(Bitmap.CompressFormat.JPEG, 95, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Decoding runs on the io scheduler and handling on the main thread; a null bitmap, which
     * decodeFile returns for an unreadable file, shows a failure toast and uploads nothing.
     */
    private void upload(final String path) {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        compositeSubscription = new CompositeSubscription();

        compositeSubscription.add(
                Observable.create(new Action1<Emitter<Bitmap>>() {
                    @Override
                    public void call(Emitter<Bitmap> bitmapEmitter) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        bitmapEmitter.onNext(bitmap);
                        bitmapEmitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.NONE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<Bitmap>() {
                            @Override
                            public void onNext(Bitmap object) {
                                handleBitmap(object);
                            }

                            public void handleBitmap(Bitmap object) {
                                if (object == null) {
                                    ToastHelper.show(getContext(), "上传失败，请重试");
                                    return;
                                }
                                byte[] bitmapBytes = bitmap2Bytes(object);
                                // Camera id 0 is passed because a picked image has no capturing
                                // camera; the bitmap then goes into compareImageView, which is
                                // visible only while uploading.
                                uploadBytes(bitmapBytes, 0);
                                compareImageView.setImageBitmap(object);
                            }
                        }));
    }

    /**
     * Shared entry point for camera shots and picked images; unsubscribing first drops any earlier
     * upload, so its result cannot navigate after a newer one starts.
     */
    private void uploadBytes(byte[] data, int cameraId) {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        compositeSubscription = new CompositeSubscription();

        // 执行上传逻辑
        Observable<Pair<String, String>> uploadObservable = SnapshelfUploader.upload(data, cameraId, MAX_LENGTH, "lst_scanbuy");
        compositeSubscription.add(
                uploadObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .timeout(15, TimeUnit.SECONDS)
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (getActivity() != null) {
                                    // doOnSubscribe runs on whatever thread calls subscribe, so
                                    // the view changes are posted to the UI thread; with no
                                    // activity attached, the uploading state is skipped.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUploading();
                                        }
                                    });
                                }
                            }
                        })
                        .subscribe(new UploadSubscriber(System.currentTimeMillis()))
        );
    }

    private CompositeSubscription compositeSubscription;

    /**
     * Keeps the time the upload was subscribed so that success and failure events can report
     * elapsed milliseconds. onNext opens the result page, onCompleted returns to preview, and
     * onError shows a toast and resets.
     */
    private class UploadSubscriber extends SimpleSubscriber<Pair<String, String>> {
        // 比价埋点上报，start，在拍照成功至收到上传的信息时打印时间.
        private long startTime;

        @Override
        public void onNext(Pair<String, String> object) {
            handleUploadResult(object);
        }

        UploadSubscriber(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            onUploadComplete();
        }

        /**
         * Elapsed time is measured from startTime: a start at 1000 ms and a failure at 4500 ms
         * report "3500".
         */
        private void onUploadError(Throwable e) {
            ToastHelper.show(getContext(), "上传失败，请重试");
            resetToPreview();

            long endTime = System.currentTimeMillis();
            //跟踪事件
            LstTracker.customEvent("TakePhotoWithComparePrice").name("uploadFail").property("uploadError", String.valueOf(endTime - startTime)).send();
        }

        @Override
        public void onError(Throwable e) {
            onUploadError(e);
        }

        public void handleUploadResult(Pair<String, String> object) {
            reportUploadResult(object, startTime);
        }
    }

    /**
     * The pair's first value is the image URL and the second the storage key, as the log line
     * shows. Both are URL-encoded into a single-entry map, falling back to the raw values if
     * encoding throws. The list goes out as JSON in the images query parameter together with
     * startTime.
     */
    private void reportUploadResult(Pair<String, String> ossUrlPair, long startTime) {
        LogUtil.i("Fragment_TAB","url:"+ossUrlPair.first+",oss:"+ossUrlPair.second);
        // 比价埋点上报，end，在收到上传的结果时候计算时间.
        long uploadSuccess = System.currentTimeMillis();
        if(LstTracker.currentPage() != null){
            //uc埋点
            String pageName = LstTracker.currentPage().pageName;
            String spmFull = LstTracker.currentPage().getSpm();
            LstTracker.customEvent(pageName).spm(spmFull+".compare_uploadimage.1").name("Page_LSTSaomagou_saomajiagou_compare_uploadimage").property("uploadtime", String.valueOf(uploadSuccess - startTime)).property("osskey",ossUrlPair.second).send();
        }
        Map<String, String> params = new HashMap<>();
        try {
            params.put("ossKey",URLEncoder.encode(ossUrlPair.second,"UTF-8"));
            params.put("imgUrl",URLEncoder.encode(ossUrlPair.first,"UTF-8"));
        } catch (Exception e){
            params.put("ossKey",ossUrlPair.second);
            params.put("imgUrl",ossUrlPair.first);
        }
        List<Map<String,String>> list = new ArrayList<>(1);
        list.add(params);

        Uri uri = Uri.parse("https://ui.shop.example/scan/priceComparison");
        String taskId = null;
        // taskId is added only when the host is a BarcodeCargoActivity and it returns a non-null
        // id; otherwise the result URI carries images and startTime alone.
        if (getActivity() instanceof BarcodeCargoActivity) {
            taskId = ((BarcodeCargoActivity)getActivity()).getActivityTaskId();
        }
        Uri schemeUri = uri.buildUpon().appendQueryParameter("images",JSON.toJSONString(list))
                .appendQueryParameter("startTime",String.valueOf(startTime)).build();
        if (taskId != null) {
            schemeUri = schemeUri.buildUpon().appendQueryParameter("taskId", taskId).build();
        }
        Navigator.from(getContext()).to(schemeUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker request started with code 9, with data present,
        // is handled.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                ArrayList<String> images = extras.getStringArrayList("image_list");
                if (images != null && !images.isEmpty()) {
                    upload(images.get(0));
                }
            }
        }
    }

    /**
     * The one place that maps the uploading and firstGuide flags onto every view; it also stores
     * the uploading field, so callers go through it rather than writing the field directly.
     */
    private void setUploadingState(boolean uploading) {
        this.uploading = uploading;
        uploadingTipView.setText(uploading ? uploadingTipText : "单据四角和边框对齐\n条码和单价拍摄清晰");
        cancelUploadingButton.setVisibility(uploading ? View.VISIBLE : View.GONE);
        takePhotoButton.setVisibility(uploading ? View.GONE : View.VISIBLE);
        alignmentView.setVisibility(uploading ? View.GONE : View.VISIBLE);
        takePhotoTipView.setVisibility(uploading ? View.GONE : View.VISIBLE);
        uploadingView.setVisibility(uploading ? View.VISIBLE : View.GONE);
        // The guide views depend only on firstGuide, not on the upload state.
        guideView1.setVisibility(firstGuide? View.VISIBLE : View.GONE);
        guideView2.setVisibility(firstGuide? View.VISIBLE : View.GONE);
        guideView3.setVisibility(firstGuide? View.VISIBLE : View.GONE);
        compareImageView.setVisibility(uploading? View.VISIBLE : View.GONE);
        localPhotoButton.setVisibility(uploading? View.GONE : View.VISIBLE);
        // Clearing the bitmap on leaving the uploading state keeps a picked image from showing
        // during the next camera upload.
        if(!uploading){
            compareImageView.setImageBitmap(null);
        }
        // While the guide shows, the cancel button, tip, alignment frame and uploading view stay
        // hidden whatever the upload state is.
        if(firstGuide) {
            cancelUploadingButton.setVisibility(View.GONE);
            takePhotoTipView.setVisibility(View.GONE);
            alignmentView.setVisibility(View.GONE);
            uploadingView.setVisibility(View.GONE);
        }
        takePhotoTipView.setVisibility(View.GONE);
    }

    /**
     * Unsubscribing first stops UploadSubscriber from receiving a late result or completion; then
     * the views and preview are restored.
     */
    private void cancelUpload() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        setUploadingState(false);
        cameraManager.reStartPreview();
    }

    /**
     * The preview stays stopped while uploading and is restarted by cancelUpload, onUploadComplete
     * or resetToPreview.
     */
    private void showUploading() {
        setUploadingState(true);
        cameraManager.stopPreview();
    }

    /**
     * The preview restarts only when the fragment is visible and resumed, so a completion that
     * arrives after navigating to the result page does not restart the camera.
     */
    private void onUploadComplete() {
        setUploadingState(false);
        if(isVisible() && isResumed()){
            cameraManager.reStartPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current flags to the views on return; mFirst skips the appear event on the
        // first resume, because onViewCreated has already sent it.
        setUploadingState(uploading);
        if (isVisible() && !mFirst) {
            trackPageAppear();
        }else {
            mFirst = false;
        }
    }

    private void resetToPreview() {
        setUploadingState(false);
        if(isVisible() && isResumed()){
            cameraManager.reStartPreview();
        }
    }

    private boolean mFirst = true;

    /**
     * Hiding or showing does not move the fragment through its lifecycle, so the matching pause
     * and stop, or start and resume, events are passed to cameraManager by hand, in lifecycle
     * order.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏相机预览
        if (cameraManager != null) {
            cameraManager.setAttachViewVisible(!hidden);
        }
        //当当前相机全局管理类初始化了才控制显隐
        if (hidden) {
            if (cameraManager != null) {
                cameraManager.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
                cameraManager.onStateChanged(null,Lifecycle.Event.ON_STOP);
            }
        } else {
            if (cameraManager != null) {
                cameraManager.onStateChanged(null,Lifecycle.Event.ON_START);
                cameraManager.onStateChanged(null,Lifecycle.Event.ON_RESUME);
            }
        }
        // The surface view is hidden together with the preview and tracked with the matching
        // appear or disappear event name.
        mSurfaceView.setVisibility(hidden?View.GONE:View.VISIBLE);
        String tk = (hidden? "_bijia_disappear": "_bijia_appear");
        LstTracker.customEvent(getPageName()).name(getPageName() + tk).send();
    }


    /**
     * Pairs with the appear events so that leaving the screen is tracked as well.
     */
    @Override
    public void onPause() {
        super.onPause();
        LstTracker.customEvent(getPageName()).name(getPageName() + "_bijia_disappear").send();
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Holds the pending storage-permission request; it is replaced on each local-photo tap.
     */
    private CompositeDisposable compositeDisposable;
    private SurfaceView mSurfaceView;

}
