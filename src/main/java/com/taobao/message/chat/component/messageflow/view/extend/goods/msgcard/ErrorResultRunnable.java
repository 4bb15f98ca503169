/*
 * Posted through UIHandler by RecognizeCallback.onError, it records a failed goods lookup: for
 * code 1001 it caches an expired Goods entry under the item ID parsed from the URL, then marks the
 * URL as failed and has the handler process the results.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;

public class ErrorResultRunnable implements Runnable {
    public final RecognizeCallback callback;
    public final int code;

    public ErrorResultRunnable(RecognizeCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        // 1001: the item is no longer available, cache it as expired
        if (code == 1001) {
            Goods goods = new Goods();
            String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(callback.url);
            goods.isExpired = true;
            goods.id = itemId;
            callback.handler.cache.put(itemId, goods);
        }
        // Done for every error code, not only 1001, so the URL is marked false before
        // processResult sees the shared counter and items.
        callback.handler.goodsRequestResult.put(callback.url, false);
        callback.handler.processResult(callback.atomicInteger, callback.taobaoItems, callback.container, callback.messageVO);
    }
}
