/*
 * Contract of a message screen presenter: mark a group read, page user messages, delete messages
 * and look up a group's spmAB.
 */
package app.message.presenter;

import d.c.f.e0.messages.presenter.Destroyable2;

import java.util.ArrayList;

public interface MessagePresenter extends Destroyable2 {

  String getSpmAB(String groupId);

  void markGroupRead(String groupId);

  void loadUserMessages(String groupId, int page);

  void deleteMessages(String groupId, ArrayList<String> messageIds);

}
