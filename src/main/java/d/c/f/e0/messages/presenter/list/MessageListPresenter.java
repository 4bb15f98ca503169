package d.c.f.e0.messages.presenter.list;

import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;

import d.c.f.e0.messages.presenter.Destroyable2;

import java.util.List;

/**
 * Loads (the groups, or one group's messages), removes and marks read the message groups of the message centre's group list.
 */
public interface MessageListPresenter extends Destroyable2 {

    void loadGroups(List<MessageGroup> headerItems);

    /** Loads one group's messages for the view's showGroupMessages. */
    void loadMessages(String groupId);

    void deleteGroup(String groupId);

    void markGroupRead(String groupId);
}
