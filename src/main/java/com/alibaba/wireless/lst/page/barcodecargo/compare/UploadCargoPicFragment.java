/*
 * Captures a photo of a sheet with the camera, or takes one picked from the gallery, checks it,
 * and hands it to a comparison processor for recognition. A picture goes through these steps: it
 * is decoded and rotated, a scaled copy is run through the on-device "CARGO_SCENE" model, and a
 * photo the model rejects brings up a dialog asking the user to continue or retake. Photos that
 * are accepted reach processor.recognize, and UploadSubscriber then resets the screen. The shared
 * state is the mUploadPicing flag, which updateUploadStatus turns into view visibility, and
 * compositeSubscription, which each new upload replaces. onCreateView must run before
 * onViewCreated, because it creates the processor that every later callback uses.
 */
package com.alibaba.wireless.lst.page.barcodecargo.compare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.page.barcodecargo.RxJavaBusinessException;
import com.alibaba.wireless.util.AbTestManager;
import com.alipay.android.phone.lst.permission.RxPermissions;
import com.ant.phone.xmedia.algorithm.Detect;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.ui.EventTracker;
import app.core.biz.cart.event.CartUpdateEvent;
import app.account.UserPrefs;
import app.event2.EventBus2;
import app.compare.ui.launch.CompareCallback;
import app.compare.ui.launch.CompareViewFactory;
import app.gallery.BrowserLauncher;
import app.meldenix.file.ImageFileUtil;
import app.meldenix.upload.ShelfUploadRx;
import app.tracking2.PageTracker;
import app.nav.NavRouter;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.feedback.ToastUtils2;
import app.util3.ScreenUtil2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lnn.camera.CameraMangerWrapper;
import lnn.camera.PictureCallback;
import lnn.center.LNNCenterDefaultImpl;
import lnn.data.LNNDataStream;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@EvneLor.PopupAllowedFromFragment
public class UploadCargoPicFragment extends Fragment {
    public static final String TAG = "Fragment_TAB";
    /**
     * Read from remote config once, when the class loads. onViewCreated shows the daily first-use
     * guide only when this value is exactly "false"; any other value, including the default
     * "true", turns the guide off.
     */
    public static String CLOSE_FIRST_GUIDE = OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "close_first_guide_take_compare_price", "true");
    /**
     * Minimum model confidence for a photo to count as a sheet; emitterBitmapResult compares
     * against it with >=. With the default 0.7, a confidence of 0.7 passes and 0.69 fails.
     */
    public static double CARGO_MODEL_THRESOLD = Double.parseDouble(OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "cargo_model_thresold", "0.7"));
    /**
     * When the config value is "true", emitterBitmapResult skips the model and lets every scaled
     * bitmap through.
     */
    public static boolean CLOSE_CHECK_CARGO = TextUtils.equals(OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "close_check_cargo", "false"), "true");
    /**
     * When the config value is "true", no thumbnail of a photo labelled "0" is uploaded.
     */
    public static boolean CLOSE_UPLOAD_THUMB = TextUtils.equals(OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "close_upload_thumb", "false"), "true");
    public static int MAX_LENGTH;
    public static String UploadingTipTxt;
    /**
     * Holds the storage-permission request started from the gallery button. It is replaced on each
     * tap and disposed in onDestroy.
     */
    public CompositeDisposable compositeDisposable;
    public boolean isFirstGuide;
    public AlignmentView mAlignmentView;
    public CameraMangerWrapper mCameraMangerWrapper;
    public TextView mCancelUploadingTv;
    public BadgeView mMainRedDot;
    public View mTakePhoto;
    public View mTakePhotoTip;
    public TextView mUploadingTipTv;
    /**
     * Created in onCreateView. The lifecycle callbacks and the upload pipeline use it without a
     * null check, so it must exist before any of them run.
     */
    public CompareCallback<Boolean> processor;
    public SurfaceView mSurfaceView = null;
    public View progress = null;
    public View guide1 = null;
    public View guide2 = null;
    public View guide3 = null;
    public View mLocal = null;
    public TUrlImageView mImg = null;
    /**
     * Set to true as soon as a capture starts and back to false by updateUploadStatus(false).
     * While it is true, further taps on the shutter are ignored.
     */
    public boolean mUploadPicing = false;
    /**
     * Lets the first onResume skip utExtAppear, because onViewCreated has already reported the
     * appearance.
     */
    public boolean mFirst = true;
    public CompositeSubscription eventSubscription = new CompositeSubscription();
    /**
     * The upload chain currently in flight. Each upload call unsubscribes the previous chain
     * before building a new one, so at most one chain is active.
     */
    public CompositeSubscription compositeSubscription = null;

    static {
        // If compare_price_length is not an integer, parsing throws before the next assignment
        // runs. MAX_LENGTH then falls back to 960 and UploadingTipTxt stays null.
        try {
            MAX_LENGTH = Integer.parseInt(OrangeConfig.getInstance().getConfig("meldenix", "compare_price_length", "1024"));
            UploadingTipTxt = OrangeConfig.getInstance().getConfig("meldenix", "compare_price_uploading_tip", "正在查找零售通更便宜的商品\n大约需要2-5秒");
        } catch (NumberFormatException e) {
            MAX_LENGTH = 960;
        }
    }

    /**
     * Returns the host BaseActivity's page name. Any other host, or a detached fragment
     * (getActivity() is null and fails instanceof), gets an empty string.
     */
    public String getPageName() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            return activity.getPageName();
        }
        return "";
    }

    /**
     * Same lookup as getPageName, for the spm value, with an empty string as the fallback.
     */
    public String getSpm() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            return activity.getSpm();
        }
        return "";
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the one passed to BrowserLauncher.startBrowserForFragment below.
        // Only the first picked image is uploaded.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> resultList = bundle.getStringArrayList("image_list");
                if (resultList != null && !resultList.isEmpty()) {
                    String tmp = resultList.get(0);
                    // A gallery picture takes the file-path upload, which decodes the file and
                    // then enters the same byte pipeline as a camera shot, with rotation 0.
                    upload(tmp);
                }
            }
        }
    }

    /**
     * Builds the comparison processor from the "extra" bundle in the arguments. It also loads the
     * "CARGO_SCENE" model scene, which emitterBitmapResult later runs synchronously.
     */
    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment must be created with arguments; getArguments() is dereferenced here without
        // a check.
        Bundle params = getArguments().getBundle("extra");
        this.processor = CompareViewFactory.create(getActivity(), getPageName(), params);
        LNNCenterDefaultImpl.getInstance(getContext()).loadScene("CARGO_SCENE");
        return inflater.inflate(R.layout.fragment_takephoto_with_compare_price, container, false);
    }

    /**
     * Tears down the three subscriptions the fragment owns: the permission request, the in-flight
     * upload and the cart-event listener.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        CompositeDisposable compositeDisposable = this.compositeDisposable;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        // clear() unsubscribes the event listener but leaves eventSubscription usable if listeners
        // are registered again.
        this.eventSubscription.clear();
    }

    /**
     * Hiding or showing a fragment does not move its lifecycle, so the camera wrapper is driven by
     * hand. Hiding sends pause then stop, and showing sends start then resume, the same order as
     * the real lifecycle.
     */
    @Override // androidx.fragment.app.Fragment
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.mCameraMangerWrapper != null) {
            this.mCameraMangerWrapper.setAttachViewVisible(!hidden);
        }
        if (hidden) {
            if (this.mCameraMangerWrapper != null) {
                this.mCameraMangerWrapper.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
                this.mCameraMangerWrapper.onStateChanged(null, Lifecycle.Event.ON_STOP);
            }
        } else if (this.mCameraMangerWrapper != null) {
            this.mCameraMangerWrapper.onStateChanged(null, Lifecycle.Event.ON_START);
            this.mCameraMangerWrapper.onStateChanged(null, Lifecycle.Event.ON_RESUME);
        }
        // mSurfaceView is bound in onViewCreated, so this callback depends on the view already
        // existing.
        this.mSurfaceView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (hidden) {
            this.processor.onDisappear();
        } else {
            this.processor.onAppear();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        this.processor.onDisappear();
    }

    /**
     * Reapplies the UI for the current upload flag, so the screen matches mUploadPicing after
     * returning from another page. An appearance is reported only when the fragment is visible and
     * this is not the first resume.
     */
    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        updateUploadStatus(this.mUploadPicing);
        if (isVisible() && !this.mFirst) {
            utExtAppear();
        } else {
            this.mFirst = false;
        }
    }

    /**
     * Binds the views, sets up the camera wrapper and wires the buttons. updateUploadStatus is
     * first called only after every view it touches has been found; calling it earlier would
     * dereference null fields.
     */
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        utExtAppear();
        this.mSurfaceView = (SurfaceView) view.findViewById(R.id.compare_price_surfaceview);
        this.mTakePhoto = view.findViewById(R.id.compare_price_takephoto);
        this.mUploadingTipTv = (TextView) view.findViewById(R.id.compare_price_uploading_tip);
        this.mCancelUploadingTv = (TextView) view.findViewById(R.id.compare_price_cancel_uploading);
        this.mImg = (TUrlImageView) view.findViewById(R.id.compare_price_img);
        this.mCameraMangerWrapper = new CameraMangerWrapper(this.mSurfaceView, this, true);
        // The preferences file name includes today's date, so when the guide is enabled it shows
        // at most once per calendar day. The first read returns the default true, then false is
        // written for the rest of that day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        String today = formatter.format(date);
        if (TextUtils.equals(CLOSE_FIRST_GUIDE, "false")) {
            this.isFirstGuide = getContext().getSharedPreferences("compare_price" + today, Context.MODE_PRIVATE).getBoolean("first", true);
            getContext().getSharedPreferences("compare_price" + today, Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        } else {
            this.isFirstGuide = false;
        }
        this.mCameraMangerWrapper.init();
        this.mCancelUploadingTv.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                UploadCargoPicFragment.this.stopUploading();
                if (PageTracker.findCurrentPage() != null) {
                    PageTracker.HitBuilder hit = PageTracker.newClickHit(PageTracker.findCurrentPage().pageName);
                    hit.setControlName("compare_cancel");
                    hit.setSpm(PageTracker.findCurrentPage().getSpmCount() + ".compare_cancel.1");
                    hit.send2();
                }
            }
        });
        this.mLocal = view.findViewById(R.id.compare_price_btn_local);
        // Requests storage permission. When it is granted, the gallery picker opens with request
        // code 9, which onActivityResult matches; when it is refused, a toast explains how to
        // enable the permission.
        this.mLocal.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(UploadCargoPicFragment.this.getActivity());
                String pageName = "";
                if (PageTracker.findCurrentPage() != null) {
                    pageName = PageTracker.findCurrentPage().pageName;
                }
                PageTracker.HitBuilder hit = PageTracker.newClickHit(pageName);
                hit.setControlName("photolibrary_click");
                hit.send2();
                // Disposes any pending request first, so repeated taps leave only one permission
                // subscription alive.
                if (UploadCargoPicFragment.this.compositeDisposable != null) {
                    UploadCargoPicFragment.this.compositeDisposable.dispose();
                }
                UploadCargoPicFragment.this.compositeDisposable = new CompositeDisposable();
                UploadCargoPicFragment.this.compositeDisposable.add(rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
                    @Override // io.reactivex.functions.Consumer
                    public void accept(Boolean aBoolean) throws Exception {
                        try {
                            if (aBoolean.booleanValue()) {
                                String pageName2 = "";
                                String spm = "";
                                if (PageTracker.findCurrentPage() != null) {
                                    pageName2 = PageTracker.findCurrentPage().pageName;
                                    spm = PageTracker.findCurrentPage().getSpmCount();
                                }
                                PageTracker.HitBuilder hit2 = PageTracker.newClickHit(pageName2);
                                hit2.setSpm(spm + ".take_compare_price_upload_photo.1");
                                hit2.setControlName("upload_photo");
                                hit2.send2();
                                BrowserLauncher.startBrowserForFragment(UploadCargoPicFragment.this, 1, 9);
                            } else {
                                ToastUtils2.makeToast(UploadCargoPicFragment.this.getActivity(), "请到app设置界面，开启存储权限");
                            }
                        } catch (Exception e) {
                        }
                    }
                }));
            }
        });
        this.guide1 = view.findViewById(R.id.compare_price_guide_1);
        this.guide2 = view.findViewById(R.id.compare_price_guide_2);
        this.guide3 = view.findViewById(R.id.compare_price_guide_3);
        this.mTakePhotoTip = view.findViewById(R.id.compare_price_takephoto_tip);
        this.progress = view.findViewById(R.id.compare_price_uploading);
        this.mAlignmentView = (AlignmentView) view.findViewById(R.id.compare_price_alignmentView);
        this.mMainRedDot = (BadgeView) view.findViewById(R.id.compare_price_shop_num);
        updateRedCount();
        updateUploadStatus(false);
        View shop = view.findViewById(R.id.compare_price_shop);
        // Sends a click hit and calls EventTracker.onPause; this listener starts no navigation
        // itself.
        shop.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                PageTracker.HitBuilder hit = PageTracker.newClickHit(UploadCargoPicFragment.this.getPageName());
                hit.setSpm(UploadCargoPicFragment.this.getSpm() + ".click_cart_botton.1");
                hit.setControlName("click_cart_botton");
                hit.send2();
                ServiceManager.get(EventTracker.class).onPause(UploadCargoPicFragment.this.getContext());
            }
        });
        view.findViewById(R.id.compare_price_back).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (PageTracker.findCurrentPage() != null) {
                    String pageName = PageTracker.findCurrentPage().pageName;
                    String cnt = PageTracker.findCurrentPage().getSpmCount();
                    PageTracker.HitBuilder hit = PageTracker.newClickHit(pageName);
                    hit.setControlName("Back");
                    hit.setSpm(cnt + ".Back.1");
                    hit.send2();
                }
                UploadCargoPicFragment.this.getActivity().finish();
            }
        });
        // In guide mode the first tap leaves the guide, refreshes the UI and opens the demo route
        // instead of taking a picture. Otherwise a tap is ignored while an upload runs or when no
        // camera is open. The flag is set before takePicture, so a second tap during capture is
        // dropped.
        this.mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (UploadCargoPicFragment.this.isFirstGuide) {
                    if (PageTracker.findCurrentPage() != null) {
                        PageTracker.HitBuilder hit = PageTracker.newClickHit(PageTracker.findCurrentPage().pageName);
                        hit.setControlName("compare_clicklead1");
                        hit.setSpm(PageTracker.findCurrentPage().getSpmCount() + ".compare_clicklead1.1");
                        hit.send2();
                    }
                    UploadCargoPicFragment.this.isFirstGuide = false;
                    UploadCargoPicFragment.this.updateUploadStatus(false);
                    NavRouter.getInstance(UploadCargoPicFragment.this.getContext()).navigate(Uri.parse("router://lst_scan_compare_demo"));
                } else {
                    if (PageTracker.findCurrentPage() != null) {
                        PageTracker.HitBuilder hit2 = PageTracker.newClickHit(PageTracker.findCurrentPage().pageName);
                        hit2.setControlName("compare_takephoto");
                        hit2.setSpm(PageTracker.findCurrentPage().getSpmCount() + ".compare_takephoto.1");
                        hit2.send2();
                    }
                    if (UploadCargoPicFragment.this.mUploadPicing) {
                        return;
                    }
                    if (UploadCargoPicFragment.this.mCameraMangerWrapper.getCamera() == null) {
                        return;
                    }
                    UploadCargoPicFragment.this.mUploadPicing = true;
                    try {
                        UploadCargoPicFragment.this.mCameraMangerWrapper.takePicture(new PictureCallback() {
                            @Override // lnn.camera.PictureCallback
                            public void onPictureTaken(byte[] data, Camera camera, int degree) {
                                UploadCargoPicFragment.this.upload(data, degree);
                            }
                        });
                    } catch (Exception e) {
                        // If takePicture throws, onErrorUpload clears the flag that was just set,
                        // so the shutter works again.
                        UploadCargoPicFragment.this.onErrorUpload();
                    }
                }
            }
        });
        // Both steps rely on the processor created in onCreateView and on views bound above.
        this.processor.bindTutorial(view);
        registerEventListener();
    }

    private void utExtAppear() {
        this.processor.onAppear();
    }

    /**
     * Shows the not-a-sheet dialog on the UI thread and leaves the emitter open until the user
     * picks a button. "Continue" emits (bitmap, true), which passes the filter in the byte
     * pipeline. "Retry" first stops the upload and then emits (bitmap, false). With no activity,
     * no dialog appears and nothing is emitted. The dialog cannot be cancelled, so one of the two
     * buttons must be pressed.
     */
    private void alert(final Emitter<Pair<Bitmap, Boolean>> emitter, final Bitmap oriBitmap) {
        final long startTime = System.currentTimeMillis();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Logs how long the UI thread took to pick up this runnable after alert was
                    // called.
                    long endTime = System.currentTimeMillis();
                    Logger2.info(UploadCargoPicFragment.TAG, "界面开始时间:" + (endTime - startTime));
                    final AlertDialog dialog = new AlertDialog.Builder(UploadCargoPicFragment.this.getActivity()).setView(LayoutInflater.from(UploadCargoPicFragment.this.getActivity()).inflate(R.layout.dialog_no_cargo, (ViewGroup) null, false)).setCancelable(false).show();
                    View continue_submit = dialog.findViewById(R.id.continue_submit);
                    continue_submit.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(UploadCargoPicFragment.this.getPageName());
                            hitBuilder.setControlName("continuePhoto");
                            hitBuilder.send2();
                            dialog.dismiss();
                            Pair<Bitmap, Boolean> result = new Pair<>(oriBitmap, true);
                            emitter.onNext(result);
                            emitter.onCompleted();
                        }
                    });
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        // Fixes the dialog width at 310 dp; -2 is WRAP_CONTENT for the height.
                        dialog.getWindow().setLayout(ScreenUtil2.dpToPx(310), -2);
                    }
                    View continue_retry = dialog.findViewById(R.id.continue_retry);
                    continue_retry.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(UploadCargoPicFragment.this.getPageName());
                            hitBuilder.setControlName("retakePhoto");
                            hitBuilder.send2();
                            Pair<Bitmap, Boolean> result = new Pair<>(oriBitmap, false);
                            // stopUploading unsubscribes the whole upload chain, so the emission
                            // that follows reaches no subscriber. It also restores the camera UI
                            // and restarts the preview.
                            UploadCargoPicFragment.this.stopUploading();
                            dialog.dismiss();
                            emitter.onNext(result);
                            emitter.onCompleted();
                        }
                    });
                }
            });
        }
    }

    /**
     * Re-encodes the bitmap in memory as JPEG at quality 95.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 95, baos);
        return baos.toByteArray();
    }

    /**
     * Decodes the picked file on an IO thread, then on the main thread re-encodes it and feeds it
     * to the byte pipeline with rotation 0. The decoded bitmap is then shown as the upload
     * preview. Calling the byte overload replaces compositeSubscription, but by then this decode
     * chain has already emitted its bitmap.
     */
    private void upload(final String filePath) {
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        this.compositeSubscription = new CompositeSubscription();
        this.compositeSubscription.add(Observable.create(new Action1<Emitter<Bitmap>>() {
            @Override // rx.functions.Action1
            public void call(Emitter<Bitmap> bitmapEmitter) {
                bitmapEmitter.onNext(BitmapFactory.decodeFile(filePath));
                bitmapEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultErrorSubscriber<Bitmap>() {
            @Override // app.rx.DefaultErrorSubscriber, rx.Observer
            public void onNext(Bitmap bitmap) {
                byte[] bytes = UploadCargoPicFragment.this.bitmap2Bytes(bitmap);
                UploadCargoPicFragment.this.upload(bytes, 0);
                // The preview stays visible afterwards: startUploading has set the upload state,
                // and updateUploadStatus(true) does not clear the image.
                UploadCargoPicFragment.this.mImg.setImageBitmap(bitmap);
            }
        }));
    }

    /**
     * Switches the UI into upload mode and freezes the camera by stopping its preview.
     */
    private void startUploading() {
        updateUploadStatus(true);
        this.mCameraMangerWrapper.stopPreview();
    }

    /**
     * The single place that maps the upload flag and guide mode to view visibility. For example,
     * uploadPicing true with no guide shows the uploading tip, the cancel button, the progress bar
     * and the preview image, and hides the shutter, the alignment frame and the gallery button.
     */
    private void updateUploadStatus(boolean uploadPicing) {
        this.mUploadPicing = uploadPicing;
        this.mUploadingTipTv.setText(uploadPicing ? UploadingTipTxt : "单据四角和边框对齐\n条码和单价拍摄清晰");
        this.mCancelUploadingTv.setVisibility(uploadPicing ? View.VISIBLE : View.GONE);
        this.mTakePhoto.setVisibility(uploadPicing ? View.GONE : View.VISIBLE);
        this.mAlignmentView.setVisibility(uploadPicing ? View.GONE : View.VISIBLE);
        this.mTakePhotoTip.setVisibility(uploadPicing ? View.GONE : View.VISIBLE);
        this.progress.setVisibility(uploadPicing ? View.VISIBLE : View.GONE);
        this.guide1.setVisibility(this.isFirstGuide ? View.VISIBLE : View.GONE);
        this.guide2.setVisibility(this.isFirstGuide ? View.VISIBLE : View.GONE);
        this.guide3.setVisibility(this.isFirstGuide ? View.VISIBLE : View.GONE);
        this.mImg.setVisibility(uploadPicing ? View.VISIBLE : View.GONE);
        this.mLocal.setVisibility(uploadPicing ? View.GONE : View.VISIBLE);
        // Dropping the preview bitmap when idle means a later upload never shows a stale picture.
        if (!uploadPicing) {
            this.mImg.setImageBitmap(null);
        }
        // Guide mode overrides the upload state, keeping cancel, alignment and progress hidden
        // even while uploading.
        if (this.isFirstGuide) {
            this.mCancelUploadingTv.setVisibility(View.GONE);
            this.mTakePhotoTip.setVisibility(View.GONE);
            this.mAlignmentView.setVisibility(View.GONE);
            this.progress.setVisibility(View.GONE);
        }
        this.mTakePhotoTip.setVisibility(View.GONE);
    }

    private void registerEventListener() {
        // eventSubscription is cleared in onDestroy. The cart badge refreshes on every
        // CartUpdateEvent.
        this.eventSubscription.add(EventBus2.globalPublishSubject(CartUpdateEvent.class).subscribe(new DefaultErrorSubscriber<CartUpdateEvent>() {
            @Override // app.rx.DefaultErrorSubscriber, rx.Observer
            public void onNext(CartUpdateEvent cartUpdateEvent) {
                super.onNext(cartUpdateEvent);
                UploadCargoPicFragment.this.updateRedCount();
            }
        }));
    }

    /**
     * Reads the cart-kind count from user preferences, with 0 as the default when nothing is
     * stored.
     */
    private void updateRedCount() {
        int shopCartKinds = UserPrefs.getInt3("badge_shopCartKinds", 0);
        this.mMainRedDot.setNum(shopCartKinds);
    }

    /**
     * The user's cancel path. It unsubscribes the upload chain, so any recognize result is
     * ignored, and it restarts the preview unconditionally, unlike completeUpload.
     */
    private void stopUploading() {
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        updateUploadStatus(false);
        this.mCameraMangerWrapper.reStartPreview();
    }

    /**
     * Restarts the preview only when the fragment is both visible and resumed, so the camera is
     * not restarted while hidden or in the background.
     */
    private void completeUpload() {
        updateUploadStatus(false);
        if (isVisible() && isResumed()) {
            this.mCameraMangerWrapper.reStartPreview();
        }
    }

    /**
     * Same reset as completeUpload; it is used when taking the picture throws and from
     * UploadSubscriber.handleError.
     */
    private void onErrorUpload() {
        updateUploadStatus(false);
        if (isVisible() && isResumed()) {
            this.mCameraMangerWrapper.reStartPreview();
        }
    }

    /**
     * The pipeline for a photo given as bytes. It decodes and rotates the photo, scales it and
     * checks it with the model, then filters out rejected photos. Next it switches the UI to
     * upload mode when subscribed and calls processor.recognize. UploadSubscriber receives the
     * result. startTime is captured once so that both recognize and the failure hit measure from
     * the same moment.
     */
    private void upload(final byte[] cameraData, final int degrees) {
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        this.compositeSubscription = new CompositeSubscription();
        final long startTime = System.currentTimeMillis();
        // Because of subscribeOn(Schedulers.io()) further down, the decoding, scaling and
        // synchronous model run all happen off the main thread.
        this.compositeSubscription.add(Observable.create(new Action1<Emitter<Bitmap>>() {
            @Override // rx.functions.Action1
            public void call(Emitter<Bitmap> bitmapEmitter) {
                long ds = System.currentTimeMillis();
                UploadCargoPicFragment.this.emitterBitmap(bitmapEmitter, cameraData, degrees);
                long de = System.currentTimeMillis();
                Logger2.info(UploadCargoPicFragment.TAG, "decodeByteArrayTime:" + (de - ds));
            }
        }, Emitter.BackpressureMode.NONE).flatMap(new Func1<Bitmap, Observable<Pair<Bitmap, Boolean>>>() {
            @Override // rx.functions.Func1
            public Observable<Pair<Bitmap, Boolean>> call(final Bitmap bitmap) {
                return Observable.create(new Action1<Emitter<Pair<Bitmap, Boolean>>>() {
                    @Override // rx.functions.Action1
                    public void call(Emitter<Pair<Bitmap, Boolean>> pairEmitter) {
                        // ImageFileUtil.scaleBitmap is given 720. The scaled copy is what the
                        // model sees, while the unscaled bitmap travels on as oriBitmap. When
                        // CLOSE_CHECK_CARGO is set, it is the scaled copy that reaches recognize
                        // instead.
                        Bitmap scaledbitmap = ImageFileUtil.scaleBitmap(bitmap, 720.0f);
                        UploadCargoPicFragment.this.emitterBitmapResult(pairEmitter, scaledbitmap, bitmap);
                    }
                }, Emitter.BackpressureMode.NONE);
            }
        }).filter(new Func1<Pair<Bitmap, Boolean>, Boolean>() {
            // Only pairs marked true pass, which means an accepted photo or one the user chose to
            // keep. A false pair from "Retry" never reaches recognize.
            @Override // rx.functions.Func1
            public Boolean call(Pair<Bitmap, Boolean> bitmapBooleanPair) {
                return bitmapBooleanPair.second;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            // The subscribing thread may be the camera callback thread, so the UI change is posted
            // to the UI thread.
            @Override // rx.functions.Action0
            public void call() {
                if (UploadCargoPicFragment.this.getActivity() != null) {
                    UploadCargoPicFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            UploadCargoPicFragment.this.startUploading();
                        }
                    });
                }
            }
        }).flatMap(new Func1<Pair<Bitmap, Boolean>, Observable<Boolean>>() {
            @Override // rx.functions.Func1
            public Observable<Boolean> call(Pair<Bitmap, Boolean> p) {
                // Recognition is handed off to the processor. Its single Boolean result is sent to
                // UploadSubscriber, whose onCompleted resets the screen.
                return UploadCargoPicFragment.this.processor.recognize(p.first, startTime);
            }
        }).subscribe(new UploadSubscriber(startTime)));
    }

    /**
     * Decodes the JPEG bytes and, for a non-zero angle, builds a rotated copy with filtering. A
     * 90-degree turn of a 4000x3000 frame yields 3000x4000. If decoding fails, null is emitted as
     * is.
     */
    private void emitterBitmap(Emitter<Bitmap> bitmapEmitter, byte[] cameraData, int degrees) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(cameraData, 0, cameraData.length);
        if (bitmap != null && degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        bitmapEmitter.onNext(bitmap);
        bitmapEmitter.onCompleted();
    }

    /**
     * Decides whether a photo is a sheet and emits the result, or opens the dialog to let the user
     * decide. It then may upload a thumbnail of photos labelled "0". The model call is synchronous
     * and blocks the IO thread for its duration.
     */
    private void emitterBitmapResult(Emitter<Pair<Bitmap, Boolean>> bitmapEmitter, Bitmap scaledbitmap, Bitmap oriBitmap) {
        if (CLOSE_CHECK_CARGO) {
            bitmapEmitter.onNext(new Pair<>(scaledbitmap, true));
            bitmapEmitter.onCompleted();
            return;
        }
        Detect.Result result = null;
        LNNDataStream stream = new LNNDataStream();
        stream.in = scaledbitmap;
        long start = System.currentTimeMillis();
        // Runs the scene that onCreateView loaded. The model's result comes back in the output
        // stream's in field.
        LNNDataStream output = LNNCenterDefaultImpl.getInstance(getContext()).syncProcess(stream, "CARGO_SCENE");
        long end = System.currentTimeMillis();
        Logger2.info(TAG, "模型加载时间:" + (end - start));
        if (output.in instanceof Detect.Result) {
            result = (Detect.Result) output.in;
            Logger2.info(TAG, "conf:" + result.conf + ",label:" + result.label);
        } else {
            Logger2.info(TAG, "result == null");
        }
        // The model's label is sent as a custom hit whenever a result exists, whether the photo
        // passed or not.
        if (result != null) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(getPageName());
            hitBuilder.setControlName("saomabijia_isSheet");
            hitBuilder.putProperty("isSheet", result.label);
            hitBuilder.send2();
        }
        // Without a model result the photo passes; otherwise it must be detected as a sheet with enough confidence
        boolean handled = result == null || (TextUtils.equals("1", result.label) && result.conf >= CARGO_MODEL_THRESOLD);
        // With a threshold of 0.7, label "1" with confidence 0.8 is accepted. Label "1" with
        // confidence 0.5, or any label "0", is rejected and brings up the dialog.
        Pair<Bitmap, Boolean> pair = new Pair<>(oriBitmap, Boolean.valueOf(handled));
        if (!pair.second.booleanValue()) {
            // The emitter is not completed here; alert completes it when the user presses a dialog
            // button.
            alert(bitmapEmitter, oriBitmap);
        } else {
            bitmapEmitter.onNext(pair);
            bitmapEmitter.onCompleted();
        }
        // A separate fire-and-forget subscription that is not added to compositeSubscription, so
        // cancelling the upload does not stop it. It runs only for label "0" when the A/B switch
        // evaluates true. Its result is reported as a hit carrying the url and key.
        if (!CLOSE_UPLOAD_THUMB) {
            boolean isCargoNotSheet = result != null && TextUtils.equals(result.label, "0");
            if (isCargoNotSheet) {
                AbTestManager.Builder builder = new AbTestManager.Builder();
                builder.setNamespace("lst_abtest_gray");
                builder.setConfigKey("takePhotoComparePrice");
                if (builder.build().evaluate()) {
                    ShelfUploadRx.uploadBitmap(oriBitmap, 320, "lst_scanbuy").subscribeOn(Schedulers.io()).subscribe(new DefaultErrorSubscriber<Pair<String, String>>() {
                        @Override // app.rx.DefaultErrorSubscriber, rx.Observer
                        public void onNext(Pair<String, String> pair2) {
                            PageTracker.HitBuilder hitBuilder2 = PageTracker.newCustomHit("TakePhotoWithComparePrice");
                            hitBuilder2.setControlName("upload_thumb");
                            hitBuilder2.putProperty("url", pair2.first);
                            hitBuilder2.putProperty("ossKey", pair2.second);
                            hitBuilder2.send2();
                        }
                    });
                }
            }
        }
    }

    /**
     * Terminal subscriber for the byte pipeline. startTime is the moment the upload began, used to
     * time failures.
     */
    public class UploadSubscriber extends DefaultErrorSubscriber<Boolean> {
        public long startTime;

        public UploadSubscriber(long start) {
            this.startTime = start;
        }

        @Override // app.rx.DefaultErrorSubscriber, rx.Observer
        public void onCompleted() {
            super.onCompleted();
            UploadCargoPicFragment.this.completeUpload();
        }

        @Override // app.rx.DefaultErrorSubscriber, rx.Observer
        public void onError(Throwable e) {
            // Every error goes to handleError, which shows a message, resets the UI and records
            // the failure.
            handleError(e);
        }

        /**
         * Shows the exception's own message for a RxJavaBusinessException, and the default
         * network-error text for anything else. Only Exception instances, not other Throwables,
         * are recorded. The hit carries the stack trace and the elapsed milliseconds: a start at
         * 1000 and a failure at 3500 give "2500".
         */
        public final void handleError(Throwable e) {
            String errMsg = "网络错误，请重试";
            if (e instanceof RxJavaBusinessException) {
                errMsg = e.getMessage();
            }
            if (UploadCargoPicFragment.this.getContext() != null) {
                ToastUtils2.makeToast(UploadCargoPicFragment.this.getContext(), errMsg);
            }
            UploadCargoPicFragment.this.onErrorUpload();
            if (e instanceof Exception) {
                long now = System.currentTimeMillis();
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("TakePhotoWithComparePrice");
                hitBuilder.setControlName("uploadFail");
                hitBuilder.putProperty("error", Logger2.stackTraceOf((Exception) e));
                hitBuilder.putProperty("uploadError", String.valueOf(now - this.startTime));
                hitBuilder.send2();
            }
        }
    }
}
