package com.taobao.message.chat.notification.inner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The banner of an action message: the message banner whose button carries the action's text.
 */
public class ActionBannerView extends DefaultBannerView {

    public ActionBannerView(Context context) {
        super(context);
    }

    /**
     * With no button text the button is hidden.
     */
    public static ActionBannerView build(Context context, String iconUrl, String title, String content, long time, String buttonText) {
        ActionBannerView bannerView = new ActionBannerView(context);
        bannerView.bind(iconUrl, title, content, time);
        if (TextUtils.isEmpty(buttonText)) {
            bannerView.hideReplyView();
        } else {
            ((TextView) bannerView.mReplyView).setText(buttonText);
        }
        return bannerView;
    }
}
