package d.c.f.e0.messages.presenter.list;

import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;

import d.c.f.e0.messages.presenter.ErrorView;

import java.util.List;

/**
 * The message group list as its presenter drives it: all loaded groups and the ones shown in the
 * list (those not already in the header row), one group's messages, the result of removing a
 * group, and a group read.
 */
public interface MessageListView extends ErrorView {

    void showGroups(List<MessageGroup> rawGroup, List<MessageGroup> presentGroups);

    void showGroupMessages(MessageGroup group, List<UserMessage> messages);

    void showOperationResult(String msgId, boolean isSuccess, String detailInfo);

    void showMessageGroupReadStatusUpdated(String groupId);
}
