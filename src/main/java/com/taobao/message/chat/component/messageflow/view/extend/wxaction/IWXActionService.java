package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;

/**
 * The wx action runner of one account (identifier) and data source ("im_cc", "im_bc", "imba"),
 * registered in DelayInitContainer by BasicCardPkgModule.initDynamicCard.
 */
public interface IWXActionService {

    /** Runs an action link for this account; false when nothing ran it. */
    boolean callAction(Context context, String url);
}
