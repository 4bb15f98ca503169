/*
 * Applies a successful goods lookup. It caches the goods by item ID and by the message's cache
 * key, then renders it into the container child at the callback's index. Unless a single goods was
 * pre-rendered, it also adds click and long-click handlers and has the handler process the
 * results.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.datasdk.ext.model.Goods;

public class GoodsResultRunnable implements Runnable {

    public final RecognizeCallback callback;
    public final Goods goodsItem;

    public GoodsResultRunnable(RecognizeCallback callback, Goods goods) {
        this.callback = callback;
        this.goodsItem = goods;
    }

    @Override
    public void run() {
        callback.handler.cache.put(goodsItem.id, goodsItem);
        // The second cache is keyed by the handler's key for the message rather than by item ID.
        callback.handler.goodsInMsgCache.put(callback.handler.getCacheKey(callback.messageVO), goodsItem);
        LinearLayout subContainer = callback.container;
        View itemView = subContainer.getChildAt(callback.index);
        // If there is no child at index, rendering, the listeners and processResult are all
        // skipped.
        if (itemView != null) {
            // text links keep their own look; only card views are rendered
            if (!(itemView instanceof TextView)) {
                callback.handler.renderMultiGoodsCard(itemView, goodsItem);
            }

            // When a single goods was pre-rendered, the view keeps its existing listeners and
            // processResult is not called from here.
            if (!callback.hasPreRenderedSingleGoods) {
                itemView.setOnClickListener(new OpenPageClickListener(this));
                itemView.setOnLongClickListener(callback.onLongClickListener);
                callback.handler.processResult(callback.atomicInteger, callback.taobaoItems, callback.container, callback.messageVO);
            }
        }
    }
}
