package com.taobao.message.container.common.custom.protocol;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

/**
 * The Activity callbacks that a container forwards to its layers.
 */
public interface IActivityListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);
}
