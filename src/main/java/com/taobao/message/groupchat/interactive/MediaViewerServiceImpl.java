package com.taobao.message.groupchat.interactive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.message.uikit.media.IMediaViewerService;

/**
 * The chats' media viewer (IMediaViewerService): a request that a RequestBuilder built (the
 * message, its conversation, sender and page "Page_ChatInteract_Detail") opens the interactive
 * detail page, the app's one viewer of a message's picture, video or goods with its likes and
 * comments.
 */
public class MediaViewerServiceImpl implements IMediaViewerService {

    @Override
    public void startInteractiveActivity(Activity activity, int requestCode, Intent request) {
        activity.startActivityForResult(new Intent(request).setClass(activity, InteractiveDetailActivity.class), requestCode);
    }

    @Override
    public void startMediaViewerActivityForLocal(Context context, int requestCode, Intent request) {
        Intent intent = new Intent(request).setClass(context, InteractiveDetailActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
