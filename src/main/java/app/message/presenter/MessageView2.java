/*
 * Screen callbacks that MessagePresenterImpl calls on the main thread with delete results,
 * read-status changes and pages of user messages.
 */
package app.message.presenter;

import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import d.c.f.e0.messages.presenter.ErrorView;

import java.util.ArrayList;
import java.util.List;

public interface MessageView2 extends ErrorView {

  void showDeleteMessageResult(ArrayList<String> messageIds, Boolean success, String errorMessage);

  void showMessageGroupReadStatusUpdated(String groupId);

  void showUserMessages(List<UserMessage> messages, int page);
}
