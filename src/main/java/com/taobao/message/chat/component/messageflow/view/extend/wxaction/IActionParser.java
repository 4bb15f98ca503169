package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.net.Uri;

/**
 * Runs one kind of wx action: ActionRuleManager holds one parser per action name, the host of the
 * action link (wangx://mtop/request?data=..., wangwang://hongbao/query?...).
 */
public interface IActionParser {

    /**
     * Runs the action; false when it was not run.
     *
     * @param longNick the long nick of the account the action runs for
     */
    boolean parse(Context context, Uri action, String longNick);
}
