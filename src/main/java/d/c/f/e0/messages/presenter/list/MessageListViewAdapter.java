package d.c.f.e0.messages.presenter.list;

import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;

import java.util.List;

/**
 * A MessageListView that ignores every call; a view overrides only what it shows.
 */
public abstract class MessageListViewAdapter implements MessageListView {

    @Override
    public void showGroups(List<MessageGroup> rawGroup, List<MessageGroup> presentGroups) {
    }

    @Override
    public void showGroupMessages(MessageGroup group, List<UserMessage> messages) {
    }

    @Override
    public void showOperationResult(String msgId, boolean isSuccess, String detailInfo) {
    }

    @Override
    public void showMessageGroupReadStatusUpdated(String groupId) {
    }

    @Override
    public void showError(String message) {
    }
}
