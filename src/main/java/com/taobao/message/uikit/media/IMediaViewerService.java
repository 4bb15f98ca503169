package com.taobao.message.uikit.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the media viewer for the request a RequestBuilder built; the host registers it in the
 * DelayInitContainer.
 */
public interface IMediaViewerService {

    /**
     * Opens the viewer over the messages of a conversation, from which the user can act on them.
     */
    void startInteractiveActivity(Activity activity, int requestCode, Intent request);

    /**
     * Opens the viewer over the given local list of messages.
     */
    void startMediaViewerActivityForLocal(Context context, int requestCode, Intent request);
}
