/*
 * Runs the short-video screen. On creation it may show a one-time guide animation, loads an
 * optional background image from remote config, reads a video id or play URL from the launching
 * intent and puts a ShortVideoFragment into the container. Constants2.value is state shared across
 * the screen: onCreate writes the video id, and getProperties and the cart click tracking read it
 * back. A connectivity receiver is registered in onResume and unregistered in onPause, so network
 * toasts appear only between those two calls.
 */
package com.alibaba.wireless.liveshow.shortvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.liveshow.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import app.shortvideo.page.Constants2;
import app.core.SharedPrefsUtils;
import app.feedback.ToastUtils2;
import app.nav.NavRouter;
import app.tracking2.PageTracker;
import app.util3.NetworkUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 小视频页面
 */
public class ShortVideoActivity extends BaseActivity {
    /**
     * One receiver instance is kept for the activity's life because unregisterReceiver in onPause
     * must get the same object that onResume registered.
     */
    public NetWorkStateReceiver mNetWorkStateReceiver = new NetWorkStateReceiver();

    @Override
    public Map<String, String> getProperties() {
        // Reads the shared value that onCreate writes, so the page properties carry the last video
        // id stored there.
        Map<String, String> map = new HashMap<String, String>();
        map.put("videoId", Constants2.value);
        return map;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video);

        // The flag defaults to true, so the guide shows on first launch. It is cleared only after
        // the animation loads, so a failed load shows the guide again on the next launch.
        if (SharedPrefsUtils.getPrefBoolean("short_video_activity", "guide", true)) {
            findViewById(R.id.layout_guide).setVisibility(View.VISIBLE);
            Phenix.instance().load("https://images.example/tfs/TB13vUUyQT2gK0jSZFkXXcIQFXa-380-429.gif")
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            // Only an animated result is put into the guide image. The flag is
                            // still cleared and the guide still hidden when the result is not
                            // animated.
                            if (drawable instanceof AnimatedImageDrawable) {
                                AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) drawable;
                                animatedImageDrawable.setMaxLoopCount(10);
                                ((ImageView) findViewById(R.id.iv_guide)).setImageDrawable(animatedImageDrawable);
                            }
                            SharedPrefsUtils.putPrefBoolean("short_video_activity", "guide", false);
                            // The tick interval equals the total time, so the only useful callback
                            // is onFinish, three seconds after a successful load.
                            new CountDownTimer(3000, 3000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    findViewById(R.id.layout_guide).setVisibility(View.GONE);
                                }
                            }.start();
                            return false;
                        }
                    })
                    .fetch();
        }

        // The default is empty, so when the config key is missing no background image is
        // requested.
        String backgroundUrl = OrangeConfig.getInstance().getConfig("lst_ui_config", "live_default_bg_img", "");
        if (!TextUtils.isEmpty(backgroundUrl)) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_bg);
            Phenix.instance().load(backgroundUrl).into(imageView);
        }

        Intent intent = getIntent();
        String videoId = intent.getStringExtra("videoId");
        String finishResId = intent.getStringExtra("finishResId");
        String playUrl = intent.getStringExtra("playUrl");
        // This is true only for the exact string "true"; a missing extra or any other value gives
        // false.
        boolean loadMore = "true".equals(intent.getStringExtra("loadmore"));

        // At least one of videoId or playUrl is needed; with neither, the screen shows an error
        // toast and closes.
        if (TextUtils.isEmpty(videoId) && TextUtils.isEmpty(playUrl)) {
            ToastUtils2.showTextToast(this, "参数错误", Toast.LENGTH_LONG);
            finish();
            return;
        }

        // In the play-URL case this stores null, so tracking sends a null videoId for that launch.
        Constants2.value = videoId;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // videoId wins when both are given; playUrl is used only when videoId is empty, and
        // finishResId travels as the QA resource id.
        ShortVideoFragment fragment = TextUtils.isEmpty(videoId) ?
                ShortVideoFragment.newInstanceWithPlayUrl(playUrl) : ShortVideoFragment.newInstance(videoId, finishResId, loadMore);
        transaction.replace(R.id.container, fragment);
        // This commits even if the activity state has already been saved, accepting that the
        // transaction may be lost instead of throwing.
        transaction.commitAllowingStateLoss();

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The cart view may be absent from the layout, so its icon and click handling are set up
        // only when it is found.
        ImageView imageView = (ImageView) findViewById(R.id.ii_cart);
        if (imageView != null) {
            Phenix.instance().load("https://images.example/tfs/TB1N9UIfypE_u4jSZKbXXbCUVXa-75-75.png").into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click first sends a tracking hit tagged with the current shared video id,
                    // then opens the cart page.
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LSTVideoPage");
                    hitBuilder.putProperty("videoId", Constants2.value);
                    hitBuilder.setControlName("KaPian_Add_Cart");
                    hitBuilder.setSpm("a26eq.b19602295.KaPian_Add_Cart.1");
                    hitBuilder.send2();
                    NavRouter.getInstance(ShortVideoActivity.this).navigate(Uri.parse("https://m.shop.example/page/cart.html"));
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume; skipping either side would leave a
        // receiver registered or unregister one that was never added.
        unregisterReceiver(mNetWorkStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkStateReceiver, mFilter);
    }

    @Override
    public String getPageName() {
        return "Page_LSTVideoPage";
    }

    @Override
    public String getSpm() {
        return "a26eq.b19602295";
    }

    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "none" gives a no-network toast, any other non-wifi type gives a not-on-wifi toast,
            // and wifi shows nothing.
            String netWorkState = NetworkUtil2.getNetworkType();
            if ("none".equals(netWorkState)) {
                Toast.makeText(getApplicationContext(), R.string.net_state_none, Toast.LENGTH_SHORT).show();
            } else if (!"wifi".equals(netWorkState)) {
                Toast.makeText(getApplicationContext(), R.string.net_state_no_wifi, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
