/*
 * Request path that asks for nothing and at once reports result code 0 with a null map, if a
 * callback is given.
 */
package com.alibaba.wireless.aliprivacy.request;

import android.content.Context;

import app.core.base.privacy.PermissionCallback;

public class BeforeMRequest extends BaseRequest {
    @Override
    public void request(Context context, String[] permissions, PermissionCallback callback){
        if (callback != null) {
            callback.onResult(0, null);
        }
    }
}
