/*
 * Abstract permission request whose subclasses report the outcome to a PermissionCallback.
 */
package com.alibaba.wireless.aliprivacy.request;

import android.content.Context;

import app.core.base.privacy.PermissionCallback;

public abstract class BaseRequest {
    public abstract void request(Context context, String[] permissions, PermissionCallback callback);
}
