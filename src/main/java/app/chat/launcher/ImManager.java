package app.chat.launcher;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.alibaba.wireless.lst.im.model.IMGroup;
import com.alibaba.wireless.lst.im.model.IMGroupMember;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * The app's IM entry: starts and resets the chat service for the signed-in user, holds the
 * partner's user id (the token) and the known service members, and hands the pages and bridges
 * the chat service's conversations, groups, members and history.
 */
public class ImManager {

    public static ImManager instance;

    public String token;
    public MemberCache memberCache = new MemberCache();

    public static ImManager getInstance() {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }

    public ImChatService service() {
        return ImChatService.getInstance();
    }

    public void init(Application application, AppHostInfo hostInfo, ChatLauncher.UserSession session) {
        service().init(application, hostInfo, session);
    }

    /**
     * Starts the message SDK for the signed-in user.
     */
    public void start() {
        service().onLoggedIn();
    }

    public void reset() {
        service().reset();
    }

    public void registerListener(ImChatService.ImNavigator navigator) {
        service().setNavigator(navigator);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Each entry of the list is one member object; entries that are no object are skipped.
     */
    public void addMembers(JSONArray members) {
        if (members == null) {
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            Object item = members.get(i);
            if (item instanceof JSONObject) {
                memberCache.add(((JSONObject) item).toJavaObject(MemberCache.Member.class));
            }
        }
    }

    public MemberCache.Member findMember(String userId) {
        return memberCache.get(userId);
    }

    public boolean hasMember(String userId) {
        return findMember(userId) != null;
    }

    public Observable<IMConversation> loadConversation(String targetId, String targetType, String bizType) {
        return service().getConversation(targetType, targetId, bizType);
    }

    public Observable<IMConversation> fetchConversation(String conversationCode) {
        return service().getConversationByCode(conversationCode);
    }

    public Observable<ArrayList<IMConversation>> listAllConversations() {
        return service().listAllConversations();
    }

    public Observable<ArrayList<IMConversation>> fetchAllConversations() {
        return service().listAllConversations();
    }

    /**
     * The conversations that change from now on (created, updated, refreshed), a batch at a time.
     */
    public Observable<ArrayList<IMConversation>> fetchUnreadConversations() {
        return service().watchConversations();
    }

    /**
     * Done with a conversation: the chat service removes it (the bridge reports a failure as a
     * failed delete).
     */
    public Observable<Boolean> markRead(String conversationCode) {
        return service().deleteConversation(conversationCode);
    }

    public Observable<Boolean> updateMute(boolean remind, String conversationCode) {
        return service().setRemindEnabled(remind, conversationCode);
    }

    public Observable<JSONObject> loadHistory(String conversationCode, boolean excludeSelf, String sortTimeMicrosecond, int count) {
        return service().listMessages(conversationCode, excludeSelf, sortTimeMicrosecond, count);
    }

    public Observable<JSONObject> loadHistoryByIds(String conversationCode, int[] msgTypes, boolean excludeSelf, String sortTimeMicrosecond, int count) {
        return service().listMessagesByType(conversationCode, msgTypes, excludeSelf, sortTimeMicrosecond, count);
    }

    public Observable<ArrayList<IMGroup>> listAllGroups() {
        return service().listAllGroups();
    }

    public Observable<Boolean> updateGroupName(String groupType, String groupId, String name) {
        return service().updateGroupName(groupType, groupId, name);
    }

    public Observable<ArrayList<IMGroupMember>> loadMembers(String targetType, String targetId, boolean remote) {
        return service().listGroupMembers(targetType, targetId, remote);
    }

    public Observable<IMGroupMember> fetchMember(String targetType, String targetId, String userId) {
        return service().getGroupMember(targetType, targetId, userId);
    }

    /**
     * The last message the user sent in a conversation with us (null when there is none).
     */
    public Observable<JSONObject> queryMembership(String userId) {
        return service().getLastMessageBySenderId(userId);
    }

    /**
     * The service members (e.g. the feimi list) by user id.
     */
    public static class MemberCache {

        public Map<String, Member> members = new ConcurrentHashMap<>();

        public void add(Member member) {
            if (member != null && member.userId != null) {
                members.put(member.userId, member);
            }
        }

        public Member get(String userId) {
            return userId == null ? null : members.get(userId);
        }

        public static class Member {
            public String userId;
            public String avatar;
        }
    }
}
