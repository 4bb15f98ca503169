/*
 * Hosts a Flutter page on FlutterBoostActivity. When the launching intent carries a data URI, the
 * route comes from its "flutter_path" query parameter and every query parameter becomes a page
 * parameter; without a URI the base class decides both. onCreate runs the Flutter init task
 * synchronously, before the base onCreate, if FlutterJob has not been initialized yet. Each
 * onResume applies a transparent status bar with dark icons, gated by a remote config switch.
 */
package com.alibaba.wireless.lstretailer.flutter;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lstretailer.launch.job.common.FlutterJob;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LstFlutterActivity extends FlutterBoostActivity {

    private void setHomeStatusBarTransparent() {
        // Runs only when the remote config value equals "true"; the default is "true", so an unset
        // value enables it. Any failure is logged and swallowed, so the page still opens.
        if (TextUtils.equals("true", OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "flutter_statusbar_transparent_color", "true"))) {
            try {
                Window window = getWindow();
                // setStatusBarColor needs Lollipop or later, so older devices keep the default
                // bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
                    // The translucent flag has to be cleared, or the color set below would not
                    // take effect; the layout flags let Flutter content draw under the bar.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            } catch (Throwable t) {
                TLog.loge("LstFlutterActivity.", "setHomeStatusBarTransparent fail", t);
            }
        }
    }

    @Override
    public String getUrl() {
        if (this.getIntent().getData() != null) {
            return this.getIntent().getData().getQueryParameter("flutter_path");
        } else {
            return super.getUrl();
        }
    }

    @Override
    public Map<String, Object> getUrlParams() {
        if (this.getIntent().getData() != null) {
            // Values stay Strings, and "flutter_path" is copied too; for a key repeated in the
            // URI, getQueryParameter keeps only the first value.
            Map<String, Object> params = new HashMap<>();
            Set<String> keys = this.getIntent().getData().getQueryParameterNames();
            for (String key : keys) {
                params.put(key, this.getIntent().getData().getQueryParameter(key));
            }
            return params;
        } else {
            return super.getUrlParams();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TLog.logi("Flutter", "LstFlutterActivity", "onCreate");
        // The init runs on the calling thread and must finish before super.onCreate, so the base
        // class starts with the Flutter setup already done.
        if (!FlutterJob.isInited) {
            TLog.logi("Flutter", "LstFlutterActivity", "onCreate run InitJob");
            new FlutterJob.FlutterInitTask().run();
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the bar style comes back after another screen changes it.
        this.setHomeStatusBarTransparent();
    }
}
