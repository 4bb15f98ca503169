/*
 * Requests a screen sends to the session presenter: remove, refresh or open a session.
 */
package app.message.session;

import com.alibaba.wireless.lst.msgcenter.ui.model.Session;

import java.util.List;

import d.c.f.e0.messages.presenter.Destroyable2;

public interface SessionListView extends Destroyable2 {

    void removeSession(String sessionId);

    void updateSessions(List<Session> sessions);

    void openSession(Session session);
}
