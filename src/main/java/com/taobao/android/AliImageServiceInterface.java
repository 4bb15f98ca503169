package com.taobao.android;

import android.content.Context;
import android.view.View;

/**
 * The app's image service: an image loader bound to a context, and image views that show a url.
 */
public interface AliImageServiceInterface {

    AliImageInterface getAliImageInterface(Context context);

    <T extends View & AliUrlImageViewInterface> T newUrlImageView(Context context);
}
