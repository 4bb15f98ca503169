package com.alibaba.wireless.wangwang.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * A see-through activity that FloatPermissionHelper starts from the application context: with
 * "permission" = "floatview" it opens the system page where the user lets the app draw over other
 * apps, and closes when the user comes back from it.
 */
public class FloatPermissionShadowActivity extends Activity {
    public static final int REQUEST_FLOAT_PERMISSION = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent() == null ? null : getIntent().getStringExtra("permission");
        if ("floatview".equals(permission) && Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_FLOAT_PERMISSION);
                return;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
