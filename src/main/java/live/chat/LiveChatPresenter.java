/*
 * Presenter that streams a topic's live chat into a LiveChatView and posts the user's comments.
 * connect builds a LiveMessageKit whose listener forwards each message only while a view is
 * attached; sendMessage and onDestroy act on that same kit.
 */
package live.chat;

import android.text.TextUtils;

import com.alibaba.wireless.liveshow.livechatting.message.LiveMessageKit;
import com.alibaba.wireless.liveshow.livechatting.model.LiveMessage;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;

import live.presenter.BasePresenter2;

public class LiveChatPresenter extends BasePresenter2<LiveChatView> {
    public LiveMessageKit messageKit;
    /**
     * An empty or null topic returns early and leaves any existing connection running.
     */
    public final void connect(String topic){
        if (TextUtils.isEmpty(topic)){
            return;
        }
        // A second connect stops the previous messageKit before replacing it, so onDestroy
        // only needs to stop the latest.
        if (messageKit != null) {
            messageKit.stopFetching();
        }
        messageKit = new LiveMessageKit();
        messageKit.loadComments(topic, new LiveMessageKit.MessageListener() {
            @Override
            public void onMessage(LiveMessage message) {
                LiveChatView view = getView();
                if (view != null) {
                    view.showMessage(message);
                }
            }
        });
    }


    public void sendMessage(String message){
        ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
        // Nick and user id are read from the runtime's login strategy at send time, so a missing
        // strategy or no earlier successful connect silently drops the message.
        if (loginStrategy != null && messageKit != null) {
            messageKit.sendComment(loginStrategy.getNick(), loginStrategy.getUserId(), message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageKit != null)
            messageKit.stopFetching();
    }

    public void startChat(String topic) {
        connect(topic);
    }
}
