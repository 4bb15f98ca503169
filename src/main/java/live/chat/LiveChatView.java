/*
 * View contract receiving each chat message plus inherited error reporting.
 */
package live.chat;

import com.alibaba.wireless.liveshow.livechatting.model.LiveMessage;

import live.presenter.BaseView;
import live.presenter.ErrorView;

public interface LiveChatView extends BaseView, ErrorView {
    void showMessage(LiveMessage message);
}
