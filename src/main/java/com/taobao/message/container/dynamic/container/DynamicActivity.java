/*
 * Activity base that exposes its DynamicContainer as the OpenContext and forwards activity
 * results, back presses and permission results to it after the framework's own handling.
 */
package com.taobao.message.container.dynamic.container;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;

/**
 * Description :需要动态容器功能的Activity基类
 */

public class DynamicActivity extends AppCompatActivity implements INeedDynamicContainer {
    /**
     * Must be assigned before any forwarded callback arrives, since each one dereferences it
     * without a null check; getDynamicContainer returns it as is, possibly null.
     */
    public DynamicContainer mContainer;

    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mContainer.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the default back handling, which may finish the activity, happens
        // before the container is told.
        super.onBackPressed();
        mContainer.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mContainer.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
