package com.alibaba.wireless.wangwang.floatview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.taobao.phenix.intf.Phenix;

import app.scheme.SchemeRouter;

/**
 * Shows the floating entry that FloatViewManager configures. The "type" extra says what to do:
 * 1 shows (or moves and refreshes) the view from the other extras, 2 hides it, 3 removes it, and
 * 4 removes it and stops the service. A tap opens the configured url through the app's scheme
 * router; the close button removes the view.
 */
public class FloatViewManagerService extends Service {
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_HIDE = 2;
    public static final int TYPE_REMOVE = 3;
    public static final int TYPE_STOP = 4;

    public WindowManager windowManager;
    public FrameLayout floatView;
    public ImageView imageView;
    public ImageView closeView;
    public WindowManager.LayoutParams layoutParams;
    public String url;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        switch (intent.getIntExtra("type", 0)) {
            case TYPE_SHOW:
                show(intent.getBooleanExtra("hasCloseBtn", false),
                        intent.getIntExtra("x", 0),
                        intent.getIntExtra("y", 0),
                        intent.getStringExtra("image"),
                        intent.getStringExtra("url"),
                        intent.getLongExtra("starttime", 0),
                        intent.getLongExtra("endtime", 0));
                break;
            case TYPE_HIDE:
                if (floatView != null) {
                    floatView.setVisibility(View.GONE);
                }
                break;
            case TYPE_REMOVE:
                remove();
                break;
            case TYPE_STOP:
                remove();
                stopSelf();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    public final void show(boolean hasCloseBtn, int x, int y, String image, String url, long starttime, long endtime) {
        long now = System.currentTimeMillis();
        // Outside its time window the view is not shown.
        if ((starttime > 0 && now < starttime) || (endtime > 0 && now > endtime)) {
            remove();
            return;
        }
        this.url = url;
        if (floatView == null) {
            floatView = new FrameLayout(this);
            imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            floatView.addView(imageView, new FrameLayout.LayoutParams(dp(64), dp(64)));
            closeView = new ImageView(this);
            closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            floatView.addView(closeView, new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.END));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(FloatViewManagerService.this.url);
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                }
            });
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.addView(floatView, layoutParams);
        } else {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(floatView, layoutParams);
        }
        closeView.setVisibility(hasCloseBtn ? View.VISIBLE : View.GONE);
        floatView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(image)) {
            Phenix.instance().load(image).into(imageView);
        }
    }

    public final void open(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new SchemeRouter(this).route(Uri.parse(url));
    }

    public final void remove() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
            imageView = null;
            closeView = null;
        }
    }

    @Override
    public void onDestroy() {
        remove();
        super.onDestroy();
    }

    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
