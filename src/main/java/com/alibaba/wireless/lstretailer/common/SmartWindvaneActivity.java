/*
 * Hosts a web page whose address comes from the "URL" intent extra and funnels the back key
 * through onBackPressed. When EXTRA_BACK_ACTION equals "BACK_ACTION_FINISHALL", going back
 * finishes every activity in the app's tracker stack instead of closing just this screen.
 */
package com.alibaba.wireless.lstretailer.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.wireless.windvane.WindvaneActivity;

import app.log.Logger2;
import app.util3.ActivityTracker;

import java.util.Stack;

public class SmartWindvaneActivity extends WindvaneActivity {

    public static final String TAG = "SmartWindvaneActivity";

    @Override
    public String getUrl() {
        return this.getIntent().getStringExtra("URL");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger2.debug(TAG, "event is cancel : " + event.isCanceled() + " is tracking " + event.isTracking());
        // The back key is always consumed. Only a tracked, uncancelled key-up triggers back, so a
        // stray key-up without its key-down does nothing. Other keys return false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 返回键统一交由 onBackPressed 处理
            if (event.isTracking() && !event.isCanceled()) {
                onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Intent it = getIntent();// 传值状态
        if (TextUtils.equals(it.getStringExtra("EXTRA_BACK_ACTION"),
                "BACK_ACTION_FINISHALL")) {
            Stack<Activity> stack = ActivityTracker.getInstance()
                    .getActivityStack();
            // Pops until the stack is empty and finishes each activity, which includes this one if
            // the tracker holds it.
            while (!stack.empty()) {
                Activity a = stack.pop();
                Logger2.debug(TAG,"class: " + a.getClass().getSimpleName() + "  finished");
                a.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void onNewIntent() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();// 传值状态
        it.getBooleanExtra("EXTRA_SHOW_CLOSE", false);
    }
}
