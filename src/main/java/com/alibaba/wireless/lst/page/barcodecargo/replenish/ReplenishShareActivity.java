/*
 * Shows a replenishment list passed in as pending JSON, saves an image of it to the gallery, and
 * shares that image to the WX_SESSION or DD_SESSION target. initView renders the data twice: into
 * the visible layout and into a detached copy used only for the image. It then schedules
 * prepareScreenShot for the first idle moment. The save result, a file path or "" when permission
 * is denied or saving fails, is cached in path and published on behaviorSubject. Share clicks read
 * the subject through getImagePath, so they wait for the first save attempt, retry it when the
 * value is empty, and pass a non-empty path to OnekeyImageShare.
 */
package com.alibaba.wireless.lst.page.barcodecargo.replenish;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.share.ShareSDKProxy;
import com.alibaba.wireless.lst.share.ui.OnekeyImageShare;
import com.alipay.android.phone.lst.permission.RxPermissions;

import barcode.gallery.BarcodeImageSaver;
import app.tracking2.PageTracker;
import app.feedback.ToastUtils2;
import app.util3.ScreenUtil2;
import app.util3.SpannableBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class ReplenishShareActivity extends BaseActivity {
    public static String TAG = "ReplenishShareActivity";

    /**
     * Detached copy of the list that is never added to the window; getContentScreenShot measures
     * and lays it out itself before drawing it.
     */
    public ViewGroup screenShotView;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Holds the latest save result, a path or "", and replays it to each new share subscriber. It
     * is assigned in onCreate only after initView returns.
     */
    public BehaviorSubject<String> behaviorSubject;
    /**
     * Cached gallery path. Once it is non-empty, getSavePicObservable returns it instead of saving
     * a new image.
     */
    public String path;

    @Override
    public String getPageName() {
        return "Page_LSTSaomagou_saomajiagou_sharestate";
    }

    @Override
    public String getSpm() {
        return "a26eq.b37224787";
    }

    @Override
    public boolean enableLightStatusBar() {
        return false;
    }

    private void initView() {
        // With no pending data, the page closes at once. onCreate still creates behaviorSubject
        // afterwards, so onDestroy can complete it.
        JSONObject data = BarcodeImageSaver.takePendingData();
        if (data == null) {
            finish();
            return;
        }
        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        View jumpToDD = findViewById(R.id.share_item_list_bottom);
        jumpToDD.setVisibility(View.VISIBLE);

        // The same data is rendered into both trees, so both layouts must contain the ids that
        // render looks up.
        render(data, root);

        // 截图用的内容视图, 先单独测量内容区域
        screenShotView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_share_item_content, root, false);
        ViewGroup screenShotContainer = screenShotView.findViewById(R.id.share_item_list_cotent_container);
        screenShotContainer.measure(View.MeasureSpec.makeMeasureSpec(289, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        render(data, screenShotView);

        // Runs after onCreate has returned and the queue is idle, so behaviorSubject exists by
        // then. Returning false removes the handler, so it fires only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                prepareScreenShot();
                return false;
            }
        });

        // Captured once for the click tracking hits below. It is null when the JSON has no listNo.
        final String listNo = data.getString("listNo");
        findViewById(R.id.share_item_list_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder builder = PageTracker.newClickHit(getPageName());
                builder.setSpm(getSpm() + ".cancel.1");
                builder.setControlName("cancel");
                builder.putProperty("listNo", listNo);
                builder.send2();

                finish();
            }
        });

        View weChat = findViewById(R.id.share_item_list_wechat);
        View dingDing = findViewById(R.id.share_item_list_dingding);

        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder builder = PageTracker.newClickHit(getPageName());
                builder.setSpm(getSpm() + ".wechat.1");
                builder.setControlName("wechat");
                builder.putProperty("listNo", listNo);
                builder.send2();

                // The image is shared only after getImagePath yields a non-empty path. Clicking
                // before the first save finishes just waits for the subject's value.
                getImagePath(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        path = s;
                        OnekeyImageShare share = new OnekeyImageShare();
                        share.setImagePath(s);
                        share.shareTo(ReplenishShareActivity.this, ShareSDKProxy.SubPlatform.WX_SESSION);
                    }
                });
            }
        });

        dingDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder builder = PageTracker.newClickHit(getPageName());
                builder.setSpm(getSpm() + ".dingding.1");
                builder.setControlName("dingding");
                builder.putProperty("listNo", listNo);
                builder.send2();

                getImagePath(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        path = s;
                        OnekeyImageShare share = new OnekeyImageShare();
                        share.setImagePath(s);
                        share.shareTo(ReplenishShareActivity.this, ShareSDKProxy.SubPlatform.DD_SESSION);
                    }
                });
            }
        });
    }

    private void getImagePath(Consumer<String> onNext) {
        // A BehaviorSubject emits its latest value to this new subscriber. Each later value that
        // prepareScreenShot pushes reaches it too, because the subscription lasts until onDestroy.
        compositeDisposable.add(behaviorSubject.flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                // An empty value means the earlier attempt failed or permission was denied. The
                // retry goes through getSavePicObservable, which asks for the permission again
                // unless path is already set.
                if (TextUtils.isEmpty(s)) {
                    return getSavePicObservable();
                }
                return Observable.just(s);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Empty even after the retry means permission is still missing.
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils2.makeToast(ReplenishShareActivity.this, "请打开存储权限");
                        } else {
                            onNext.accept(s);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The toast is skipped when the activity is already closing.
                                if (!isFinishing()) {
                                    ToastUtils2.makeToast(ReplenishShareActivity.this, "请检查本地存储是否已经满了");
                                }
                            }
                        });
                    }
                }));
    }

    private Observable<String> getSavePicObservable() {
        // Reuses the saved image, so repeated shares do not write new gallery files.
        if (!TextUtils.isEmpty(path)) {
            return Observable.just(path).observeOn(AndroidSchedulers.mainThread());
        }

        return new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .flatMap(new Function<Boolean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Boolean granted) throws Exception {
                        // Denial is emitted as "" instead of an error, and every caller treats an
                        // empty string as "no permission".
                        if (!granted) {
                            return Observable.just("");
                        }

                        // The bitmap is drawn on the thread that delivers the permission result.
                        // Only the gallery write is moved to the io scheduler, and its result
                        // comes back on the main thread.
                        final Bitmap bitmap = getContentScreenShot();
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                String path = BarcodeImageSaver.saveBitmapToGallery(ReplenishShareActivity.this, bitmap);
                                e.onNext(path);
                                e.onComplete();
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    private void prepareScreenShot() {
        compositeDisposable.add(getSavePicObservable().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Set even when empty, so the next getSavePicObservable call goes back to the
                // permission request.
                path = s;
                PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
                builder.setControlName("path");
                builder.putProperty("filePath", path);
                builder.send2();

                if (TextUtils.isEmpty(path)) {
                    ToastUtils2.makeToast(ReplenishShareActivity.this, "请打开存储权限");
                    // Publishing "" instead of nothing lets share clicks that are waiting go on
                    // and retry.
                    behaviorSubject.onNext("");
                } else {
                    behaviorSubject.onNext(path);
                    // The success tip shows only when a real path came back.
                    View successTip = findViewById(R.id.success_tip);
                    successTip.setVisibility(View.VISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils2.makeToast(ReplenishShareActivity.this, "请检查本地存储是否已经满了");
                // A failed save, or an exception while drawing the image, also publishes "", so
                // waiting share subscribers retry instead of hanging.
                behaviorSubject.onNext("");
            }
        }));
    }

    private Bitmap getContentScreenShot() {
        // The width is fixed at 289 dp and the height is left unspecified, so the view takes the
        // full height of its content and every list item ends up in the image. For example, at
        // density 3 the width is 867 px.
        screenShotView.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil2.dpToPx(289), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        screenShotView.layout(0, 0, screenShotView.getMeasuredWidth(), screenShotView.getMeasuredHeight());

        // ARGB_4444 uses 2 bytes per pixel, so an 867 x 2000 px image needs about 3.5 MB.
        Bitmap bitmap = Bitmap.createBitmap(screenShotView.getMeasuredWidth(),
                screenShotView.getMeasuredHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#00000000"));//执行透明填充
        screenShotView.draw(canvas);
        return bitmap;
    }

    /**
     * The replenishList array drives both the total line and one row per entry. A missing array
     * leaves both empty, and the title fields show whatever getString returns.
     */
    private void render(JSONObject data, ViewGroup root) {
        String title = data.getString("title");
        String subTitle = data.getString("subTitle");
        JSONArray listData = data.getJSONArray("replenishList");

        TextView titleView = (TextView) root.findViewById(R.id.share_item_list_title);
        TextView subTitleView = (TextView) root.findViewById(R.id.share_item_list_time);
        TextView totalDetail = (TextView) root.findViewById(R.id.share_item_list_total);
        ViewGroup container = (ViewGroup) root.findViewById(R.id.share_item_list_cotent_container);

        titleView.setText(title);
        subTitleView.setText(subTitle);
        totalDetail.setText(getTotal(listData));

        addItemView(listData, container);
    }

    /**
     * Returns null, which leaves the total text empty, when the list is missing or a count is not
     * numeric. A missing count is counted as zero.
     * Example: two items with counts 3 and 5 give "共2种商品8件".
     */
    private CharSequence getTotal(JSONArray v) {
        if (v == null) {
            return null;
        }

        try {
            int size = v.size();
            int totalCount = 0;
            for (int i = 0; i < size; i++) {
                JSONObject temp = v.getJSONObject(i);
                totalCount += temp.getIntValue("count");
            }

            SpannableBuilder builder = new SpannableBuilder();
            builder.append("共", new TextAppearanceSpan(this, R.style.Text11_black11));
            builder.append(String.valueOf(size + "种"), new TextAppearanceSpan(this, R.style.Text18_orange));
            builder.append("商品", new TextAppearanceSpan(this, R.style.Text11_black11));
            builder.append(String.valueOf(totalCount + "件"), new TextAppearanceSpan(this, R.style.Text18_orange));

            return builder.build();
        } catch (NumberFormatException exception) {
            // The parse failure is reported as a custom hit with its stack trace instead of being
            // thrown, so the page still opens.
            PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
            builder.setControlName("excep");
            builder.putProperty("excep", Log.getStackTraceString(exception));
            builder.send2();

            return null;
        }
    }

    /**
     * Rows are appended without clearing the container, which is safe because render fills each
     * tree only once.
     */
    private void addItemView(JSONArray listData, ViewGroup container) {
        if (listData == null) {
            return;
        }
        for (int i = 0; i < listData.size(); i++) {
            JSONObject item = listData.getJSONObject(i);
            // The container is passed for layout params only; the row is attached by the addView
            // call below.
            View itemView = LayoutInflater.from(this).inflate(R.layout.share_item_list_item, container, false);
            ((TextView) itemView.findViewById(R.id.item_name)).setText(item.getString("title"));
            ((TextView) itemView.findViewById(R.id.item_count)).setText(item.getString("count"));
            container.addView(itemView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_item_list);

        initView();

        // Created after initView. This is valid only because initView's callbacks that use the
        // subject run later, from the idle handler or from clicks.
        behaviorSubject = BehaviorSubject.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the save and share subscriptions, so their callbacks no longer touch views or
        // show toasts on this destroyed activity.
        compositeDisposable.clear();
        if (behaviorSubject != null) {
            // Completing the subject ends any subscriber still attached to it.
            behaviorSubject.onComplete();
        }
    }
}
