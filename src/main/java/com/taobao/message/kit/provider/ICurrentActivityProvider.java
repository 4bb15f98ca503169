package com.taobao.message.kit.provider;

import android.app.Activity;

/**
 * Gives the Activity currently in front.
 */
public interface ICurrentActivityProvider {
    Activity getCurrentActivity();
}
