package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;

/**
 * Chat extension (BasicCardPkgModule adds it through GlobalCustomFacade): a tapped link of a text
 * message ("MPMMIEventBubbleSpanClicked", text type 1) that is a wx action runs through the chat
 * account's IWXActionService of the chat's data source; other taps go on.
 */
public class WxActionSpanClickFeature extends ChatBizFeature {

    public static final String TAG = "WxActionSpanClickFeature";
    /** No page config names this extension; it is known by its class. */
    public static final String NAME = WxActionSpanClickFeature.class.getName();

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event != null && TextUtils.equals(event.name, "MPMMIEventBubbleSpanClicked") && event.data != null
                && Integer.valueOf(1).equals(event.data.get("MPMMLTextType"))) {
            Object text = event.data.get("MPMMLText");
            if (text instanceof String && ActionUtils.isWxAction((String) text)) {
                IWXActionService service = DelayInitContainer.getInstance().get(IWXActionService.class, mIdentity, mDataSource);
                if (service != null) {
                    return service.callAction(mContext, (String) text);
                }
                MessageLog.e(TAG, "no wx action service for " + mIdentity + " " + mDataSource);
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
