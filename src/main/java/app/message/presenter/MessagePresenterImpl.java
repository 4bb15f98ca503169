/*
 * Connects MessageCenter's Observables to a MessageView2. Each action subscribes on the io
 * scheduler, delivers on the Android main thread and forwards the result to the view through
 * withView. Each subscription is registered with addSubscription, and errors go to errorHandler,
 * both from BasePresenter2.
 */
package app.message.presenter;

import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import app.message.manager.MessageCenter;
import d.c.f.e0.messages.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessagePresenterImpl extends BasePresenter2<MessageView2> implements MessagePresenter {

  public MessagePresenterImpl(MessageView2 messageView2) {
    super(messageView2);
  }

  @Override
  public void loadUserMessages(final String groupId, final int page) {
    // When MessageCenter is not initialised the Observable is empty, so the view receives nothing
    // for this page.
    addSubscription(MessageCenter.getInstance()
            .loadUserMessages(groupId, page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<List<UserMessage>>() {
              @Override
              public void call(final List<UserMessage> userMessages) {
                withView(new ViewAction<MessageView2>() {
                  @Override
                  public void apply(MessageView2 view) {
                    // The requested page number is passed back along with the list.
                    view.showUserMessages(userMessages, page);
                  }
                });
              }
            }, errorHandler()));
  }

  @Override
  public void deleteMessages(String groupId, final ArrayList<String> messageIds) {
    addSubscription(MessageCenter.getInstance()
            .deleteMessages(groupId, messageIds)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(final Boolean bool) {
                withView(new ViewAction<MessageView2>() {
                  @Override
                  public void apply(MessageView2 view) {
                    // The error message is always null on this path; failures reach the view
                    // through errorHandler instead.
                    view.showDeleteMessageResult(messageIds, bool, null);
                  }
                });
              }
            }, errorHandler()));
  }

  @Override
  public void markGroupRead(final String groupId) {
    // MessageCenter emits only true here, so the view hears only about groups that actually had
    // unread messages and were marked; already-read or unknown groups produce no callback.
    addSubscription(MessageCenter.getInstance()
            .markGroupRead(groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(Boolean markResult) {
                withView(new ViewAction<MessageView2>() {
                  @Override
                  public void apply(MessageView2 view) {
                    view.showMessageGroupReadStatusUpdated(groupId);
                  }
                });
              }
            }, errorHandler()));
  }

  @Override
  public String getSpmAB(String groupId) {
    // Synchronous and cache-only, so it returns null until message groups have been loaded.
    return MessageCenter.getInstance().getSpmAB(groupId);
  }
}
