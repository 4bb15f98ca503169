/*
 * Backs the brand card view: item-range change and removal notices are passed on to the view's
 * parent component. handleEvent reacts only to bubble-click events. It takes the MessageVO from
 * the event data and, when that message holds OfficialBrandCardContent, opens the card's actionUrl
 * with Nav using the context passed to the constructor.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;
import java.util.Map;

public class OfficialBrandCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {
    public static final String TAG = "OfficialBrandCardPresenter";
    public IMessageView mMessageView;
    public Context mContext;

    public OfficialBrandCardPresenter(IMessageView messageView, Context context) {
        this.mMessageView = messageView;
        this.mContext = context;
    }

    /**
     * Nothing to set up; the presenter has no state beyond its constructor arguments.
     */
    @Override
    public void start() {

    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        mMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only this event name is handled; any other event returns false.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            Map<String, Object> map = event.data;
            // A missing data map means there is no message to open, so the event is reported as
            // not handled.
            if(map == null){
                return false;
            }
            Object object = map.get("MPMMLMessageVO");
            // Both checks must pass: the value must be a MessageVO and its content must be a brand
            // card. Otherwise the method falls through to false.
            if (object instanceof MessageVO) {
                Object content = ((MessageVO) object).content;
                if (content instanceof OfficialBrandCardContent) {
                    String url = ((OfficialBrandCardContent) content).actionUrl;
                    Nav.from(mContext).toUri(url);
                    // Returns true once navigation has been requested, marking the click as
                    // consumed.
                    return true;
                }
            }
        }
        return false;
    }
}
