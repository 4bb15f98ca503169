/*
 * Combines two sources into one sorted session list for a screen: message groups from a group
 * presenter and IM conversations from a conversation presenter. Each source reports back through
 * an anonymous view, which converts its data to Session objects, stores them in groupSessions or
 * imSessions, and asks the attached view to show the merge of both. IM updates come either as a
 * full list, which replaces imSessions, or as changed conversations, which are patched in place
 * and followed by a broadcast. Screen requests to remove, refresh or open a session are routed to
 * the matching syncer, and the conversions between sessions, groups and conversations are plain
 * field copies.
 */
package app.message.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.lst.msgcenter.ui.model.Session;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import im.presenter.conversation.ConversationPresenterImpl;
import d.c.f.e0.messages.presenter.BasePresenter2;
import d.c.f.e0.messages.presenter.list.MessageListPresenterImpl;
import d.c.f.e0.messages.presenter.list.MessageListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SessionPresenter extends BasePresenter2<ConversationView> implements SessionListView {

    /**
     * Receives results from the group presenter; each callback reaches the screen only through
     * withView.
     */
    public MessageListPresenterImpl groupSyncer = new MessageListPresenterImpl(new MessageListView() {
        @Override
        public void showGroups(List<MessageGroup> list, List<MessageGroup> vipList) {
            // Only a non-empty VIP list replaces groupSessions, so a null or empty one keeps the
            // previous groups in the merged list.
            List<Session> sessions = groupsToSessions(vipList);
            if (sessions != null && !sessions.isEmpty()) {
                groupSessions = sessions;
            }

            withView(new ViewAction<ConversationView>() {
                @Override
                public void apply(ConversationView conversationView) {
                    // showGroupSessions gets every group from list, while the merged list uses
                    // only the VIP-derived groupSessions plus the IM sessions.
                    List<Session> allSessions = groupsToSessions(list);
                    conversationView.showGroupSessions(allSessions);
                    conversationView.showAllSessions(mergeSessions(groupSessions, imSessions));
                }
            });
        }

        @Override
        public void showGroupMessages(MessageGroup group, List<UserMessage> userMessageList) {

        }

        @Override
        public void showOperationResult(final String sessionId, final boolean result, final String data) {
            withView(new ViewAction<ConversationView>() {
                @Override
                public void apply(ConversationView conversationView) {
                    // Operation results reuse onMessageReceived, passing the session id, the
                    // success flag and the result data.
                    conversationView.onMessageReceived(sessionId, result, data);
                }
            });
        }

        @Override
        public void showError(final String message) {

            withView(new ViewAction<ConversationView>() {
                @Override
                public void apply(ConversationView conversationView) {
                    conversationView.showError(message);
                }
            });
        }

        @Override
        public void showMessageGroupReadStatusUpdated(final String messageGroupId) {
            withView(new ViewAction<ConversationView>() {
                @Override
                public void apply(ConversationView conversationView) {
                    conversationView.onReadStatusUpdated(messageGroupId);
                }
            });
        }
    });

    /**
     * Both lists stay null until their first callback; mergeSessions accepts null, so either
     * source can arrive first.
     */
    public List<Session> imSessions;
    public List<Session> groupSessions;

    /**
     * Receives IM conversation results; showConversations is the full load and
     * showOtherConversations the incremental one.
     */
    public ConversationPresenterImpl imSyncer = new ConversationPresenterImpl(new im.presenter.conversation.ConversationView() {
        @Override
        public void showConversations(List<IMConversation> list) {
            // A full load replaces the whole IM list, discarding any patches made so far.
            imSessions = imConversationsToSessions(list);
            withView(new ViewAction<ConversationView>() {
                @Override
                public void apply(ConversationView conversationView) {
                    conversationView.showAllSessions(mergeSessions(groupSessions, imSessions));
                }
            });
        }

        @Override
        public void showOtherConversations(List<IMConversation> conversations) {
            if (conversations == null) {
                return;
            }

            // Set by any removal, replacement or insertion; while it stays false, no broadcast is
            // sent and the screen is not refreshed.
            boolean needMerge = false;

            // 最早获取到的imSessions可能为null
            if (imSessions == null) {
                // With no list yet, the incoming conversations become the list as they are,
                // including any marked deleted.
                imSessions = imConversationsToSessions(conversations);
                needMerge = true;
            } else {
                for (IMConversation conversation : conversations) {

                    // 新消息可能出现在任意地方
                    boolean hitIndex = false;
                    // Matches sessionId against conversationCode, scanning from index 0 because a
                    // changed conversation can sit anywhere.
                    for (int i = 0; i < imSessions.size(); i++) {
                        Session local = imSessions.get(i);
                        if (local.sessionId.equals(conversation.conversationCode)) {
                            // A deleted conversation is dropped while hitIndex stays false, and
                            // the insert check below skips it because its status is not NORMAL.
                            if (conversation.status == IMConversation.Status.DELETED) {
                                // 已删除的会话直接移除
                                imSessions.remove(i);
                                needMerge = true;
                            } else {
                                hitIndex = true;
                                // The comparison below counts a null local remindText,
                                // subTitleLabel or IM data as unchanged; when every displayed
                                // field matches, the loop ends with nothing modified.
                                Session session = imConversationToSession(conversation);

                                // 先判断UI展示所需字段是否有变化
                                if (TextUtils.equals(local.title, session.title)
                                        && TextUtils.equals(local.subTitle, session.subTitle)
                                        && (local.remindText == null || local.remindText.equals(session.remindText))
                                        && (local.subTitleLabel == null || local.subTitleLabel.equals(session.subTitleLabel))
                                        && local.remind == session.remind
                                        && local.unreadCount == session.unreadCount
                                        && (local.im == null || session.im == null || session.im.lastMessage == null || session.im.lastMessage.equals(local.im.lastMessage))
                                        && local.time == session.time
                                ) {
                                    break;
                                }

                                // 新数据没有标题时沿用原标题
                                if (TextUtils.isEmpty(session.title)) {
                                    session.title = local.title;
                                }

                                // The old entry is removed, and the new one goes back at the same
                                // index only when its status is NORMAL; any other non-deleted
                                // status drops it. For example, a NORMAL update to index 2 stays
                                // at index 2 with the new fields.
                                imSessions.remove(i);
                                if (conversation.status == IMConversation.Status.NORMAL) {
                                    imSessions.add(i, session);
                                }

                                needMerge = true;
                                break;
                            }
                        }
                    }

                    // Unmatched NORMAL conversations go to the front; unmatched ones with any
                    // other status are ignored.
                    if (!hitIndex && conversation.status == IMConversation.Status.NORMAL) {
                        // 否则是新消息
                        Session session = imConversationToSession(conversation);
                        imSessions.add(0, session);
                        needMerge = true;
                    }
                }
            }

            // 有更新
            if (needMerge) {
                // 广播会话变更通知
                GarsaVex.emitBroadcast("LSTIMConversationChangeNotification", (JSONObject) null);

                // Reached only after a change and the broadcast; the screen then redraws the
                // merged list.
                withView(new ViewAction<ConversationView>() {
                    @Override
                    public void apply(ConversationView conversationView) {
                        conversationView.showAllSessions(mergeSessions(groupSessions, imSessions));
                    }
                });
            }
        }

        @Override
        public void showError(final String message) {
            withView(new ViewAction<ConversationView>() {
                @Override
                public void apply(ConversationView conversationView) {
                    conversationView.showError(message);
                }
            });
        }

        @Override
        public void showSearchKeyword(final String key) {
            withView(new ViewAction<ConversationView>() {
                @Override
                public void apply(ConversationView conversationView) {
                    // A search result reuses onMessageReceived with the keyword in the session id
                    // slot, a true flag and no text.
                    conversationView.onMessageReceived(key, true, null);
                }
            });
        }
    });

    public SessionPresenter(ConversationView view) {
        super(view);
    }

    @Override
    public void removeSession(String sessionId) {
        // Removing a session deletes its group.
        groupSyncer.deleteGroup(sessionId);
    }

    @Override
    public void updateSessions(List<Session> sessions) {
        // Sends the current sessions back to the group presenter as groups and triggers a full IM
        // reload.
        groupSyncer.loadGroups(sessionsToGroups(sessions));
        imSyncer.loadConversations();
    }

    @Override
    public void openSession(Session session) {
        // For a group this marks it read, and for IM it searches by session id. Any other type
        // does nothing.
        if (session.type == Session.Type.GROUP) {
            groupSyncer.markGroupRead(session.sessionId);
        } else if (session.type == Session.Type.IM) {
            imSyncer.searchConversations(session.sessionId);
        }
    }

    /**
     * Null input yields an empty list; groupToSession never returns null, so each group gives one
     * session.
     */
    public final List<Session> groupsToSessions(List<MessageGroup> groups) {
        List<Session> sessions = new ArrayList<>();
        if (groups != null) {
            int count = groups.size();
            for (int i = 0; i < count; i++) {
                Session session = groupToSession(groups.get(i));
                if (session != null) {
                    sessions.add(session);
                }
            }
        }
        return sessions;
    }

    /**
     * Null input yields an empty list; sessionToGroup always returns a group, so the sizes match.
     */
    public final List<MessageGroup> sessionsToGroups(List<Session> sessions) {
        List<MessageGroup> groups = new ArrayList<>();

        if (sessions == null) {
            return groups;
        }

        int count = sessions.size();
        for (int i = 0; i < count; i++) {
            MessageGroup group = sessionToGroup(sessions.get(i));
            if (group != null) {
                groups.add(group);
            }
        }

        return groups;
    }

    /**
     * Copies both inputs into a new list, A first, then sorts with Session's natural ordering,
     * leaving the inputs unsorted. For example, two group sessions and three IM sessions give one
     * sorted list of five.
     */
    public final List<Session> mergeSessions(List<Session> sessionsA, List<Session> sessionsB) {
        List<Session> sessions = new ArrayList<>();

        if (sessionsA != null) {
            sessions.addAll(sessionsA);
        }

        if (sessionsB != null) {
            sessions.addAll(sessionsB);
        }

        // 合并后统一排序
        Collections.sort(sessions);
        return sessions;
    }

    /**
     * A null session still yields a group with an empty Group, never null.
     */
    public final MessageGroup sessionToGroup(Session session) {
        MessageGroup group = new MessageGroup();
        group.group = new MessageGroup.Group();
        if (session != null) {
            group.group.groupId = session.sessionId;
            group.group.groupName = session.title;
            group.group.iconUrl = session.avatarUrl;
            group.group.remindText = session.remindText;
            group.group.spmAB = session.spmAB;
            group.unreadCount = session.unreadCount;
        }
        return group;
    }

    /**
     * Groups always get remind set to true, and subtitle and time come from the first message, so
     * a group without one leaves both unset. A null group or inner Group yields an empty session
     * with no type.
     */
    public final Session groupToSession(MessageGroup messageGroup) {
        Session session = new Session();

        if (messageGroup != null && messageGroup.group != null) {
            session.title = messageGroup.group.groupName;
            session.avatarUrl = messageGroup.group.iconUrl;
            session.sessionId = messageGroup.group.groupId;
            session.remindText = messageGroup.group.remindText;
            session.spmAB = messageGroup.group.spmAB;
            session.unreadCount = messageGroup.unreadCount;
            session.type = Session.Type.GROUP;
            session.remind = true;

            UserMessage userMessage = messageGroup.firstMessage;
            if (userMessage != null) {
                session.subTitle = userMessage.title;
                session.time = userMessage.timeModified;
            }
        }

        return session;
    }

    public final List<Session> imConversationsToSessions(List<IMConversation> conversations) {
        List<Session> sessions = new ArrayList<>();
        if (conversations != null) {
            int count = conversations.size();
            for (int i = 0; i < count; i++) {
                IMConversation conversation = conversations.get(i);
                Session session = imConversationToSession(conversation);
                sessions.add(session);
            }
        }
        return sessions;
    }

    /**
     * A null conversation gives a blank session with no type. IM-specific fields, lastMessage
     * among them, are filled only when conversationIdentifier is present, and target fields only
     * when it has a target.
     */
    public final Session imConversationToSession(IMConversation conversation) {
        Session result = new Session();
        if (conversation != null) {
            result.sessionId = conversation.conversationCode;
            result.title = conversation.name;
            result.subTitle = conversation.messageSummary;
            result.avatarUrl = conversation.avatarUrl;
            result.time = conversation.time;
            result.unreadCount = conversation.unreadCount;
            result.subTitleLabel = conversation.msgLabel;
            result.remind = conversation.remind;
            result.identity = conversation.identity;
            if (conversation.conversationIdentifier != null) {
                result.im.entityType = conversation.conversationIdentifier.getEntityType();
                result.im.bizType = conversation.conversationIdentifier.getBizType();
                result.im.lastMessage = conversation.lastMessage;

                Target target = conversation.conversationIdentifier.getTarget();
                if (target != null) {
                    result.im.targetId = target.getTargetId();
                    result.im.targetType = target.getTargetType();
                }
            }
            result.type = Session.Type.IM;
        }
        return result;
    }
}
