package d.c.f.e0.messages.presenter.list;

import android.util.Pair;

import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import app.message.manager.MessageCenter;
import d.c.f.e0.messages.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessageListPresenterImpl extends BasePresenter2<MessageListView> implements MessageListPresenter {

  public MessageListPresenterImpl(MessageListView view) {
    super(view);
  }

  /**
   * Groups already shown in the header row (same groupId) are left out of the list.
   */
  @Override
  public void loadGroups(final List<MessageGroup> headerItems) {
    addSubscription(MessageCenter.getInstance()
            .loadMessageGroups()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<List<MessageGroup>>() {
              @Override
              public void call(final List<MessageGroup> groups) {
                Set<String> headerIds = new HashSet<>();
                if (headerItems != null) {
                  for (MessageGroup header : headerItems) {
                    if (header != null && header.group != null) {
                      headerIds.add(header.group.groupId);
                    }
                  }
                }
                final List<MessageGroup> present = new ArrayList<>();
                if (groups != null) {
                  for (MessageGroup group : groups) {
                    if (group != null && (group.group == null || !headerIds.contains(group.group.groupId))) {
                      present.add(group);
                    }
                  }
                }
                withView(new ViewAction<MessageListView>() {
                  @Override
                  public void apply(MessageListView view) {
                    view.showGroups(groups, present);
                  }
                });
              }
            }, errorHandler()));
  }

  @Override
  public void loadMessages(final String groupId) {
    addSubscription(MessageCenter.getInstance()
            .loadGroupMessages(groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<Pair<MessageGroup, List<UserMessage>>>() {
              @Override
              public void call(final Pair<MessageGroup, List<UserMessage>> groupMessages) {
                withView(new ViewAction<MessageListView>() {
                  @Override
                  public void apply(MessageListView view) {
                    view.showGroupMessages(groupMessages.first, groupMessages.second);
                  }
                });
              }
            }, errorHandler()));
  }

  @Override
  public void deleteGroup(final String groupId) {
    addSubscription(MessageCenter.getInstance()
            .clearGroup(groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(final Boolean success) {
                withView(new ViewAction<MessageListView>() {
                  @Override
                  public void apply(MessageListView view) {
                    view.showOperationResult(groupId, Boolean.TRUE.equals(success), null);
                  }
                });
              }
            }, errorHandler()));
  }

  @Override
  public void markGroupRead(final String groupId) {
    addSubscription(MessageCenter.getInstance()
            .markGroupRead(groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(Boolean markResult) {
                if (!Boolean.TRUE.equals(markResult)) {
                  return;
                }
                withView(new ViewAction<MessageListView>() {
                  @Override
                  public void apply(MessageListView view) {
                    view.showMessageGroupReadStatusUpdated(groupId);
                  }
                });
              }
            }, errorHandler()));
  }
}
