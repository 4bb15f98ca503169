package com.alibaba.wireless.wangwang.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.wireless.wangwang.R;
import com.alibaba.wireless.wangwang.permission.FloatPermissionShadowActivity;

/**
 * A window-less activity that shows one dialog above whatever screen started it. Type 1 asks
 * whether the floating entry may draw above other apps; Allow goes on to the permission request,
 * both buttons and a cancel close the activity.
 */
public class DialogActivity extends Activity {
    public static final int TYPE_FLOAT_PERMISSION = 1;

    public AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent() == null ? 0 : getIntent().getIntExtra("type", 0);
        if (type == TYPE_FLOAT_PERMISSION) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.float_permission_title)
                    .setMessage(R.string.float_permission_message)
                    .setPositiveButton(R.string.float_permission_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            Intent intent = new Intent(DialogActivity.this, FloatPermissionShadowActivity.class);
                            intent.putExtra("permission", "floatview");
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.float_permission_cancel, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            finish();
                        }
                    })
                    .create();
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
