/*
 * Shows the user's service QR code and switches between the code and an enrolment prompt based on
 * the logged-in user. Loading starts in onAttachedToWindow: it subscribes to IntValue events,
 * shows a loading dialog and calls init(userInfo). That either builds a presenter that loads the
 * QR URL or, for level "S0", hides the content and shows a dialog. The presenter reports back
 * through the ServiceCode.View methods, and refreshQRUrl and refreshError turn a string into a
 * bitmap via setQRBitmap. compositeSubscription, created in onCreate, collects the event and
 * bitmap subscriptions and is unsubscribed in onDestroy.
 */
package com.alibaba.wireless.lst.page.profile.servicecode;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.LayoutInflaterCompat;

import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.user.UserInfo;
import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.taobao.xcode.szxing.WriterException;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

import app.service2.Services;
import app.observable.NetObservables;
import app.status.IntValue;
import app.track.Tracker;
import app.account.UserManager;
import app.service3.ServiceManager;
import app.event2.EventBus2;
import app.feedback.DialogUtils2;
import app.ui.dialog.CommonDialog;
import app.util3.SpannableBuilder;
import app.rx.DefaultErrorSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 零售通服务码页面
 */
public class MineServiceCodeActivity extends AppCompatActivity implements ServiceCode.View {

    /**
     * Created in onCreate through init(); onAttachedToWindow and setQRBitmap add to it, so they
     * depend on onCreate having run first.
     */
    public CompositeSubscription compositeSubscription;

    public ImageView imageView;
    public TextView tip;
    public TextView refresh;
    public TextView desc;
    public TextView storeName;
    public TextView errorTip;
    public CardView cardView;
    public ServiceCode.Presenter presenter;
    public Dialog progressDialog;
    /**
     * userId and level of the user the page was last built for; updateViewByReceiveEvent compares
     * incoming user info against them to decide whether to rebuild.
     */
    public String userId;
    public String level;
    /**
     * Replaced with a fresh Tracker id on every onResume and used by page events and the refresh
     * click.
     */
    public long pageId = 0l;
    public CommonDialog lstS0AlertDialog;
    /**
     * Holds the bitmap currently shown so it can be recycled when the next one is produced.
     */
    public Bitmap qrBitmap;

    @Override
    public long getPageId() {
        return this.pageId;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any IntValue event triggers a re-read of the current user; the int carried by the event
        // is not inspected.
        Subscription subscription = EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue intValue) {
                super.onNext(intValue);
                // Views and dialogs are touched below, so the work moves to the UI thread and is
                // skipped once the activity is finishing.
                MineServiceCodeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        UserManager um = ServiceManager.getOrCreate(UserManager.class);
                        if (um.getUserInfo() != null) {
                            updateViewByReceiveEvent(um.getUserInfo());
                        }
                    }
                });
            }
        });

        compositeSubscription.add(subscription);

        // Shown before init; it is dismissed by refreshQRUrl, refreshError, showS0Dialog or
        // onDestroy.
        progressDialog = DialogUtils2.showLoading(this);
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (userManager != null && userManager.getUserInfo() != null) {
            init(userManager.getUserInfo());
        }
    }

    private void updateViewByReceiveEvent(UserInfo userInfo) {
        // Rebuilds only on a real change. For example, the same userId and level is a no-op, while
        // the same userId with level changing from "S0" to another value triggers reset. An empty
        // userId is ignored.
        if ((TextUtils.equals(userInfo.userId, userId) && TextUtils.equals(userInfo.level, level))
                || TextUtils.isEmpty(userInfo.userId)) {
            return;
        }
        //重置状态
        reset(userInfo);
    }

    /**
     * Order matters: close any S0 dialog, destroy the old presenter, then let init build a new
     * presenter or dialog for the new user.
     */
    private void reset(UserInfo userInfo) {

        if (null != lstS0AlertDialog && lstS0AlertDialog.isShowing()){
            lstS0AlertDialog.dismiss();
        }
        //销毁回收
        if (presenter != null) {
            presenter.destroy();
        }
        //重新初始化
        init(userInfo);
    }

    private boolean isS0(UserInfo userInfo) {
        if (TextUtils.equals("S0", userInfo.level)) {
            return true;
        }
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 用于加载icon的inflater
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        // The icon factory is installed before super.onCreate because AppCompat sets its own
        // inflater factory there, and a LayoutInflater accepts only one factory.
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.mine_service_code_activity);
        // Only creates the subscription container and binds views; loading the code waits until
        // onAttachedToWindow.
        init();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (null != lstS0AlertDialog && lstS0AlertDialog.isShowing()){
            lstS0AlertDialog.dismiss();
        }
        destroySubscription();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        EventBus2.unregister(this);
    }

    private void destroySubscription() {
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
    }

    private void init() {
        compositeSubscription = new CompositeSubscription();
        initView();
    }

    private void initView() {
        imageView = findViewById(R.id.img_service_code_qr);
        tip = findViewById(R.id.tv_service_code_tip);
        refresh = findViewById(R.id.tv_service_code_refresh);
        desc = findViewById(R.id.tv_service_code_detail_desc);
        storeName = findViewById(R.id.tv_service_code_store_name);
        errorTip = findViewById(R.id.tv_service_code_error_tip);
        cardView = findViewById(R.id.cv_service_code);
        // Reuses the existing presenter with a new request and a new loading dialog; the result
        // comes back through refreshQRUrl or refreshError.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tracker.getInstance().logEventWithSpm(pageId, "Page_LST_MineServerCode", "ManulRefresh", "a26eq.9141944.ManulRefresh.1");

                progressDialog = DialogUtils2.showLoading(MineServiceCodeActivity.this);

                ServiceCodeQRUrlRequest request = new ServiceCodeQRUrlRequest();
                presenter.loadQRUrl(request);
            }
        });
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.getNavigationService().open(v.getContext(), Uri.parse("https://help.example/page/955a7faa.html"));
            }
        });
        refresh.setText("{lst-refresh}  " + "手动刷新");
    }

    /**
     * Maps the 0–255 range onto the window's 0.0–1.0 screenBrightness, so 255 gives 1.0 and 128
     * gives about 0.502. This affects only this window.
     */
    private void setLight(Activity activity, int brightness) {
        WindowManager.LayoutParams lays = activity.getWindow().getAttributes();
        float f = Float.valueOf(brightness) * (1.0f / 255.0f);
        lays.screenBrightness = f;
        activity.getWindow().setAttributes(lays);
    }

    /**
     * Encodes url as a QR bitmap and shows it. dim is true only for the error placeholder, which
     * is faded so it doesn't read as a usable code.
     */
    private void setQRBitmap(final String url, final boolean dim) {
        Subscription subscribe = NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    //生成二维码
                    Bitmap bitmap = QRCodeWriter.encode2Bitmap(url, imageView.getWidth());
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                } catch (WriterException ignore) {
                }
            }
        }).subscribe(new DefaultErrorSubscriber<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                super.onNext(bitmap);
                // 回收qrBitmap
                if (qrBitmap != null && !qrBitmap.isRecycled()) {
                    qrBitmap.recycle();
                    qrBitmap = null;
                }
                qrBitmap = bitmap;
                imageView.setImageBitmap(bitmap);
                if (dim) {
                    // At 5% opacity the placeholder code is barely visible behind the error text.
                    imageView.setAlpha(0.05f);
                } else {
                    imageView.setAlpha(1f);
                }
            }
        });
        compositeSubscription.add(subscribe);
    }

    /**
     * The identity is stored first so later events can detect a change. Level "S0" routes to the
     * dialog; any other level, including null, loads the QR URL.
     */
    private void init(UserInfo userInfo) {
        this.userId = userInfo.userId;
        this.level = userInfo.level;
        if (!isS0(userInfo)) {
            initRequesQRUrl();
        } else {
            handleLevelS0();
        }
    }


    /**
     * Shows the content and creates a fresh presenter each time; reset destroys the previous
     * presenter before this runs.
     */
    private void initRequesQRUrl() {
        handleContentViewVisibility(View.VISIBLE);
        this.presenter = new ServiceCodePresenterImpl(this);
        this.presenter.init();
        ServiceCodeQRUrlRequest request = new ServiceCodeQRUrlRequest();
        presenter.loadQRUrl(request);
    }


    @Override
    public void refreshQRUrl(String url) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clears an error left by an earlier failed load once a URL arrives.
        errorTip.setVisibility(View.GONE);
        // 更新二维码
        setQRBitmap(url, false);
    }

    @Override
    public void refreshError(String messageError) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String content;
        // A null or empty message becomes "", so errorTip is shown but blank.
        if (TextUtils.isEmpty(messageError)) {
            content = "";
        } else {
            content = messageError;
        }

        errorTip.setVisibility(View.VISIBLE);
        // Encodes fixed text instead of a URL so the image area still shows a code-shaped
        // placeholder.
        setQRBitmap("获取二维码失败", true);
        errorTip.setText(new StringBuilder().append(content));
    }

    @Override
    public void refreshTip(String tip) {
        this.tip.setText(tip);
    }

    @Override
    public void refreshStoreName(String storeName) {
        this.storeName.setText(storeName);
    }


    /**
     * 控制contentView显隐性
     */
    private void handleContentViewVisibility(int visibility) {
        // Called with VISIBLE before loading and with GONE for "S0". errorTip is included, and
        // refreshQRUrl and refreshError set it again afterwards.
        this.tip.setVisibility(visibility);
        this.storeName.setVisibility(visibility);
        this.refresh.setVisibility(visibility);
        this.desc.setVisibility(visibility);
        this.errorTip.setVisibility(visibility);
        this.cardView.setVisibility(visibility);
    }

    private void handleLevelS0() {
        handleContentViewVisibility(View.GONE);
        showS0Dialog();
    }

    private void showS0Dialog() {
        // Closes an earlier S0 dialog so reset or repeated init never stacks two of them.
        if (null != lstS0AlertDialog && lstS0AlertDialog.isShowing()){
            lstS0AlertDialog.dismiss();
        }
        // This is the loading dialog opened in onAttachedToWindow, which is always shown before
        // init reaches this path.
        progressDialog.dismiss();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setTheme(CommonDialog.defaultGravity);
        // Neither an outside tap nor back closes the dialog, so the user can leave only through
        // its two buttons, and both finish the activity.
        builder.setDismissOnOutside(false);
        builder.setCancelable(false);

        SpannableBuilder strBuilder = new SpannableBuilder();
        strBuilder.append("入驻后可使用服务码。", new ForegroundColorSpan(Color.parseColor("#666666")));

        builder.setContent(strBuilder.build(), 3);

        builder.setButton1("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setButton2("立即入驻", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Parameters are appended with "?", so the configured landing URL is expected to
                // carry no query string of its own.
                Services.getNavigationService().open(null, Uri.parse(BuyerEnterConfig.get().getLandingUrl() + "?__showtype__=withhead&__showtitle__=" + "零售通"));
                dialog.dismiss();
                finish();
            }
        });

        lstS0AlertDialog = builder.create();
        lstS0AlertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new id per resume tracks each visible session separately; onPause closes it with
        // logComplete.
        pageId = Tracker.getInstance().nextId();
        Tracker.getInstance().logEvent(pageId, "Page_LST_MineServerCode", "a26eq.9141944");
        // 亮度调至最大
        setLight(this, 255);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Tracker.getInstance().logComplete(pageId, "Page_LST_MineServerCode");
    }

    @Override
    public void onStop() {
        // Window flags set in onResume are cleared here rather than in onPause, so they stay while
        // the page is only partly covered.
        super.onStop();
        // 清除常亮flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 清除禁止截屏flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

}
