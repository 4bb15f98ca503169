/*
 * Debug entry screen opened with a URI; it does nothing unless PackageUtil reports a debug build.
 * It then puts the engine into debug mode and takes one of two paths. The path /jarvisGraphDebug
 * starts graph debugging and closes the screen. Any other URI has its configFile parameter
 * downloaded, converted and added to JarvisPkgLoadManager as debug configs, with the outcome
 * written into the template's text view.
 */
package com.taobao.android.jarviswe.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.JarvisGraphDebugger;
import com.taobao.android.jarviswe.R;
import com.taobao.android.jarviswe.config.JarvisDebugConfig;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManager;
import com.taobao.android.jarviswe.util.JarvisConfigConvertUtil;
import com.taobao.android.jarviswe.util.JarvisUrlUtil;
import com.taobao.android.jarviswe.util.PackageUtil;
import com.taobao.android.jarviswe.util.SimpleHttpDownloader;

import org.json.JSONArray;

public class JarvisDebugActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means a non-debug build shows nothing and leaves the
        // engine's debug config unchanged.
        if (!PackageUtil.isInDebug(this)) {
            finish();
            return;
        }
        setContentView(R.layout.tbsearch_jarvis_test_template);
        TextView tv = (TextView)findViewById(R.id.template_info);

        Uri uri = getIntent().getData();
        // Without intent data there is nothing to load, so a short toast is shown and the activity
        // stays open on the empty template.
        if (uri == null) {
            Toast.makeText(this, "wtf", Toast.LENGTH_SHORT).show();
            return;
        }
        // The debug config is set before branching, so both the graph-debug path and config
        // loading run with debug mode already on.
        JarvisDebugConfig debugConfig = new JarvisDebugConfig(getApplicationContext());
        debugConfig.setIsDebug(true);
        JarvisEngine.getInstance().setDebugConfig(debugConfig);
        if ("/jarvisGraphDebug".equals(uri.getPath())) {
            Toast.makeText(this, "start jarvis graph debugging", Toast.LENGTH_SHORT).show();
            // Only the webBindingId query value is passed on, and the activity finishes as soon as
            // debugging has been started.
            JarvisGraphDebugger.startGraphDebugging(this, Uri.parse(uri.toString()).getQueryParameter("webBindingId"), null);
            finish();
            return;
        }
        String configFile = JarvisUrlUtil.getParamFromUrl(uri.toString(), "configFile");
        if (!TextUtils.isEmpty(configFile)) {
            try {
                SimpleHttpDownloader httpDownloader = new SimpleHttpDownloader(this);
                SimpleHttpDownloader.Result result = httpDownloader.downloadFile(configFile);
                // The downloaded bytes are decoded with the platform default charset, then
                // converted together with the source URL.
                String response = new String(result.data);
                JSONArray newConfig = JarvisConfigConvertUtil.convertConfig(response, configFile);
                // A null from convertConfig leaves the load manager untouched and shows the raw
                // response instead; toString(2) pretty-prints with two-space indentation.
                if (newConfig != null) {
                    JarvisPkgLoadManager.getInstance().addDebugConfigs(newConfig.toString());
                    tv.setText("加载成功: " + newConfig.toString(2));
                } else {
                    tv.setText("加载失败: " + response);
                }
            } catch (Throwable e) {
                // On failure the built message is shown in the text view.
                e.printStackTrace();
                String message = "good to see ie " + e.getMessage();
                tv.setText(message);
            }
        } else {
            // Reached when configFile is missing or empty.
            tv.setText("configFile is empty");
        }
    }
}
