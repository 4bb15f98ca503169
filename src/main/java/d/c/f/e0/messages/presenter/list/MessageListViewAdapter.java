package d.c.f.e0.messages.presenter.list;

import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;

import d.c.f.e0.messages.presenter.ErrorView;

import java.util.List;

/**
 * The message group list as its presenter drives it: all loaded groups and the ones shown in the
 * list (those not already in the header row), the result of removing a group, and a group read.
 */
public interface MessageListViewAdapter extends ErrorView {

    void showGroups(List<MessageGroup> rawGroup, List<MessageGroup> presentGroups);

    void showOperationResult(String msgId, boolean isSuccess, String detailInfo);

    void showMessageGroupReadStatusUpdated(String groupId);
}
