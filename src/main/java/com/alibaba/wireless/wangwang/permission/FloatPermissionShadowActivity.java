package com.alibaba.wireless.wangwang.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * A see-through screen that asks for a permission on behalf of code that has no Activity at hand.
 * With "permission" = "floatview" it opens the system's draw-over-other-apps settings for this app
 * and closes when the user comes back; with the permission already granted it closes at once.
 */
public class FloatPermissionShadowActivity extends Activity {
    public static final int REQUEST_FLOAT_PERMISSION = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra("permission");
        if ("floatview".equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_FLOAT_PERMISSION);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
