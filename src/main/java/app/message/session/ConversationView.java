/*
 * Callbacks through which the session presenter pushes group sessions, the merged session list,
 * operation results and read-status changes to the screen.
 */
package app.message.session;

import com.alibaba.wireless.lst.msgcenter.ui.model.Session;

import java.util.List;

import d.c.f.e0.messages.presenter.ErrorView;

public interface ConversationView extends ErrorView {

    void showGroupSessions(List<Session> sessions);

    void showAllSessions(List<Session> sessions);

    void onMessageReceived(String sessionId, boolean success, String text);

    void onReadStatusUpdated(String sessionId);
}
