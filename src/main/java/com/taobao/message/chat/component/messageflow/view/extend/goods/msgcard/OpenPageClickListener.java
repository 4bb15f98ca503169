/*
 * Opens the page for the clicked goods by passing the originating callback's URL to the handler's
 * openPage; the clicked view is not used.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.view.View;

public class OpenPageClickListener implements View.OnClickListener {

    public final GoodsResultRunnable resultRunnable;

    public OpenPageClickListener(GoodsResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void onClick(View v) {
        resultRunnable.callback.handler.openPage(resultRunnable.callback.url);
    }
}
