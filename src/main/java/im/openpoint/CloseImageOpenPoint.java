/*
 * Hooks into message view mapping to trace image messages behind an online switch, without
 * changing the messages or answering the data callback. handle wraps the tracing in a Provider,
 * sets it as the action of the trigger for one switch key, and executes that trigger straight
 * away.
 */
package im.openpoint;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import app.chat.launcher.ImChatService;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CloseImageOpenPoint implements IMessageViewMapOpenPoint{
    @Override
    public boolean handle(final List<Message> messages, Map<String, Object> extras,
                          DataCallback<List<Message>> dataCallback) {
        Trigger switch1 = OnlineSwitch.getTrigger("IM_close_lstImage_button");
        switch1.setAction(new Provider() {
            @Override
            public Object handle() {
                // Tracing subscribes on the io scheduler, and both its result and its error are
                // ignored. The empty error action stops RxJava from raising
                // OnErrorNotImplementedException when a trace fails.
                ImChatService.getInstance().traceImageMessages(messages)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // do nothing
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // do nothing
                            }
                        });
                return null;
            }
        });
        switch1.execute();
        // Returns false whatever the switch does, and never calls dataCallback.
        return false;
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

}
