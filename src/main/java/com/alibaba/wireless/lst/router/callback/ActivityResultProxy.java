package com.alibaba.wireless.lst.router.callback;

import android.app.Fragment;
import android.content.Intent;

import app.router.activity.ResultCallback;
import app.router.activity.ResultForwarder;
import app.router.rule.HashBucket;

/**
 * A headless fragment that a route waiting for a result attaches to the activity: the routed
 * screen is started from it with the callback's request code, and its result is forwarded to the
 * callback, after which the fragment removes itself.
 */
public class ActivityResultProxy extends Fragment {
    public ResultCallback callback;

    public static ActivityResultProxy newInstance(ResultCallback callback) {
        ActivityResultProxy fragment = new ActivityResultProxy();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null && requestCode == HashBucket.bucket(callback)) {
            ResultForwarder.create(callback, this).onResult(resultCode, data);
        }
    }
}
