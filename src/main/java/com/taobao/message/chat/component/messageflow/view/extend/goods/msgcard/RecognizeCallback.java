/*
 * Receives the result of recognizing one goods URL and hands it on through UIHandler. Errors post
 * an ErrorResultRunnable, and non-expired goods post a GoodsResultRunnable. The fields carry what
 * both runnables need: the handler, message, container and child index, the URL, the long-click
 * listener, and the counter and item array passed to processResult.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.UIHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RecognizeCallback implements RequestCallback {
    public final RecognizeGoodsHandler handler;
    public final MessageVO messageVO;
    public final LinearLayout container;
    /**
     * Position in container of the view for this URL, read by GoodsResultRunnable through
     * getChildAt.
     */
    public final int index;
    public final boolean hasPreRenderedSingleGoods;
    public final String url;
    public final View.OnLongClickListener onLongClickListener;
    /**
     * Passed unchanged, together with taobaoItems, to processResult from both the success path and
     * the error path.
     */
    public final AtomicInteger atomicInteger;
    public final SparseArray taobaoItems;
    public final List splitResults;

    public RecognizeCallback(RecognizeGoodsHandler handler, MessageVO messageVO,
                             LinearLayout container, int index,
                             boolean hasPreRenderedSingleGoods, String url,
                             View.OnLongClickListener onLongClickListener,
                             AtomicInteger atomicInteger,
                             SparseArray taobaoItems,
                             List splitResults) {
        this.handler = handler;
        this.messageVO = messageVO;
        this.container = container;
        this.index = index;
        this.hasPreRenderedSingleGoods = hasPreRenderedSingleGoods;
        this.url = url;
        this.onLongClickListener = onLongClickListener;
        this.atomicInteger = atomicInteger;
        this.taobaoItems = taobaoItems;
        this.splitResults = splitResults;
    }


    @Override
    public void onError(int code, String msg) {
        UIHandler.post(new ErrorResultRunnable(this, code));
    }

    @Override
    public void onSuccess(Object... results) {
        // Only the first result is used, cast to Goods. An expired goods returns early: it is not
        // cached, nothing is posted, and processResult is not reached for this URL.
        Goods goods = (Goods) results[0];
        if (goods.isExpired) {
            return;
        }
        UIHandler.post(new GoodsResultRunnable(this, goods));
        // The message's stored goods info is updated only when splitResults holds exactly one
        // entry.
        if (splitResults.size() == 1) {
            handler.updateGoodsInfo(messageVO, goods, url);
        }
    }

    @Override
    public void onProgress(int progress) {

    }
}
