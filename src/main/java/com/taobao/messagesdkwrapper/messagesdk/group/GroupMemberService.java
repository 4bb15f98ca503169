/*
 * Java face of a native group-member service: each public operation forwards its arguments plus
 * the long handle mNativeObject to a matching private native method, and results come back through
 * the supplied DataCallback. Member change events run the other way, through the private
 * onGroupMember methods, which pass each list to every registered EventListener. The handle starts
 * at 0, is set only through setNativeObject, and is destroyed when replaced or when the object is
 * finalized. Identifier and type are the pair GroupMgr passes when it builds this service, and
 * they are exposed through IdentifierSupport.
 */
package com.taobao.messagesdkwrapper.messagesdk.group;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMember;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMemberRule;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class GroupMemberService implements IdentifierSupport {
    /**
     * Address of the native peer; it is 0 until setNativeObject assigns one, and finalize sets it
     * back to 0 after destroying it.
     */
    public long mNativeObject = 0;
    public String identifier;
    public String type;
    /**
     * A copy-on-write list lets listeners be added or removed from any thread while an event is
     * being dispatched, because each dispatch loop iterates a snapshot taken when the loop starts.
     * Duplicates are allowed, so a listener added twice gets each event twice.
     */
    public List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public GroupMemberService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Changes arrive in batches: each callback receives a list of GroupMember objects rather than
     * a single member.
     */
    @Keep
    public interface EventListener {

        void onGroupMemberAdd(List<GroupMember> list);

        void onGroupMemberUpdate(List<GroupMember> list);

        void onGroupMemberDelete(List<GroupMember> list);

    }


    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Destroys the handle already held, if any, before storing the new one, so each native peer is
     * released when it is replaced.
     */
    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * Listeners are called in registration order; an exception thrown by one propagates out and
     * stops delivery to the listeners after it.
     */
    private void onGroupMemberAdd(List<GroupMember> list) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onGroupMemberAdd(list);
        }
    }

    /**
     * Same fan-out as onGroupMemberAdd, calling onGroupMemberDelete on each listener in turn.
     */
    private void onGroupMemberDelete(List<GroupMember> list) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onGroupMemberDelete(list);
        }
    }

    /**
     * Same fan-out again, for onGroupMemberUpdate.
     */
    private void onGroupMemberUpdate(List<GroupMember> list) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onGroupMemberUpdate(list);
        }
    }

    /**
     * Releases the native peer when the object is collected, then zeroes the handle so this object
     * cannot destroy it a second time.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    /**
     * The list holds listeners strongly, so a registered listener stays reachable until
     * removeEventListener is called.
     */
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * remove drops only the first matching entry, so a listener added twice still receives events
     * after one removal. Removing a listener that was never added does nothing.
     */
    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * 更新群成员信息
     *
     * @param conversationTarget 会话
     * @param memberTarget       要更新的群成员
     * @param fetchParams        更新参数
     * @param callback           结果回调，返回对应{@link GroupMember}
     */
    public void updateGroupMember(Target conversationTarget,
                                  Target memberTarget, Map<String, Object> fetchParams,
                                  DataCallback<GroupMember> callback) {
        // fetchParams and the callback pass through unchanged; the updated member comes back
        // through callback, not as a return value.
        updateGroupMember(mNativeObject, conversationTarget, memberTarget, fetchParams, callback);
    }

    /**
     * 获取群用户信息
     *
     * @param conversationTarget 会话
     * @param memberTargets      获取群成员信息的用户
     * @param fetchStrategy      获取策略
     * @param callback           获取结果回调，返回对应{@link GroupMember}
     */
    public void listGroupMembersWithMemberIds(Target conversationTarget, List<Target> memberTargets,
                                              FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> callback) {
        // FetchStrategyConvert turns the FetchStrategy into the int the native signature takes;
        // the members come back through callback.
        listGroupMembersWithMemberIds(mNativeObject, conversationTarget, memberTargets,
                FetchStrategyConvert.convert(fetchStrategy), callback);
    }


    /**
     * 获取群用户
     *
     * @param conversationTarget 群组id
     * @param fetchStrategy      获取策略
     * @param callback           获取结果回调，返回对应{@link GroupMember}
     */
    public void listGroupAllMembersWithGroupId(Target conversationTarget, FetchStrategy fetchStrategy,
                                               DataCallback<List<GroupMember>> callback) {
        // The strategy is converted to an int in the same way, but only the group target is sent,
        // with no list of member targets.
        listGroupAllMembersWithGroupId(mNativeObject, conversationTarget, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    /**
     * 根据群组目标id和用户目标id获取群用户信息列表
     *
     * @param target 群组目标id
     * @param fetchStrategy 获取策略
     * @param callback       获取结果回调，返回对应{@link GroupMember}
     */
    public void listGroupMembersWithTargetsMap(Map<Target, List<Target>> target, FetchStrategy fetchStrategy,
                                               DataCallback<Map<Target, List<GroupMember>>> callback) {
        // The map pairs each group target with the member targets to look up, for example groupA
        // to [u1, u2]. Results arrive as a Map keyed by Target with lists of GroupMember.
        listGroupMembersWithTargetsMap(mNativeObject, target, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    /**
     * 根据角色获取群用户
     *
     * @param conversationTarget 群组id
     * @param role       用户角色
     * @param callback           获取结果回调，返回满足条件的列表
     */
    public void listGroupMemberWithGroupRole(Target conversationTarget, String role,
                                             DataCallback<List<GroupMember>> callback) {
        // The role string goes to the native side as given, with no conversion.
        listGroupMemberWithGroupRole(mNativeObject, conversationTarget, role, callback);
    }

    /**
     * 搜索群用户
     *
     * @param searchRule 搜索规则
     * @param fetchParams 搜索相关参数
     * @param callback    搜索结果回调，返回满足条件的列表
     */
    public void searchGroupMember(SearchGroupMemberRule searchRule,
                                                     Map<String, Object> fetchParams,
                                                     DataCallback<List<SearchResultItem<SearchGroupMember>>> callback) {
        // Results are wrapped as SearchResultItem of SearchGroupMember, not as plain GroupMember.
        searchGroupMember(mNativeObject, searchRule, fetchParams, callback);
    }


    /**
     * 邀请群成员
     *
     * @param memberTargets      邀请的群用户列表
     * @param conversationTarget 当前会话
     * @param inviteParams       邀请参数
     * @param callback           邀请结果回调
     */
    public void inviteGroupMembers(List<Target> memberTargets, Target conversationTarget,
                                   Map<String, String> inviteParams,
                                   DataCallback<Map<Target, Boolean>> callback) {
        // Argument order differs here: the member targets come before the conversation target,
        // unlike deleteGroupMembers. The callback map carries one Boolean per Target.
        inviteGroupMembers(mNativeObject, memberTargets, conversationTarget, inviteParams, callback);
    }

    /**
     * 踢出群成员
     *
     * @param conversationTarget 当前会话
     * @param memberTargets      要删除的群成员用户id列表
     * @param callback           删除结果回调
     */
    public void deleteGroupMembers(Target conversationTarget, List<Target> memberTargets,
                                   DataCallback<Boolean> callback) {
        // The callback reports a single Boolean for the whole batch, whereas inviteGroupMembers
        // and blackGroupMember report one per Target.
        deleteGroupMembers(mNativeObject, conversationTarget, memberTargets, callback);
    }

    /**
     * 加入群
     *
     * @param conversationTarget 群聊id
     * @param targetOwner        用户信息
     * @param joinParams         加群参数
     * @param callback           回调
     */
    public void joinGroup(Target conversationTarget, Target targetOwner,
                          Map<String, String> joinParams,
                          DataCallback<Boolean> callback) {
        // joinParams reaches the native side as its extensionMap parameter.
        joinGroup(mNativeObject, conversationTarget, targetOwner, joinParams, callback);
    }

    /**
     * 退出群聊
     *
     * @param conversationTarget 群聊会话id
     * @param callback           回调，是否成功
     */
    public void exitFromGroup(Target conversationTarget, DataCallback<Boolean> callback) {
        // Only the conversation target is sent; no user target is passed, unlike joinGroup, which
        // also takes targetOwner.
        exitFromGroup(mNativeObject, conversationTarget, callback);
    }

    /**
     * 封禁群成员
     *
     * @param conversationTarget 要封禁的用户所在会话
     * @param memberTargets      要封禁的用户id列表
     * @param isBlocked          是否封禁
     * @param callback           封禁结果回调
     */
    public void blackGroupMember(Target conversationTarget, List<Target> memberTargets,
                                 boolean isBlocked,
                                 DataCallback<Map<Target, Boolean>> callback) {
        // One isBlocked flag applies to every listed member in a single call, and the callback
        // maps each Target to a Boolean.
        blackGroupMember(mNativeObject, conversationTarget, memberTargets, isBlocked, callback);
    }

    /**
     * The native counterparts take the handle first as nativeKey and otherwise mirror the public
     * signatures, with FetchStrategy replaced by an int.
     */
    private native void updateGroupMember(long nativeKey, Target conversationTarget,
                                          Target memberTarget, Map<String, Object> fetchParams,
                                          DataCallback<GroupMember> callback);

    private native void listGroupMembersWithMemberIds(long nativeKey, Target coversationTarget,
                                                      List<Target> memberTargets,
                                                      int fetchStrategy,
                                                      DataCallback<List<GroupMember>> callback);


    private native void listGroupMembersWithTargetsMap(long nativeKey, Map<Target, List<Target>> groupTargetMap,
                                                       int fetchStrategy,
                                                       DataCallback<Map<Target, List<GroupMember>>> callback);

    private native void listGroupAllMembersWithGroupId(long nativeKey, Target conversationTarget,
                                                       int strategy,
                                                       DataCallback<List<GroupMember>> callback);

    private native void listGroupMemberWithGroupRole(long nativeKey, Target conversationTarget, String role,
                                                     DataCallback<List<GroupMember>> callback);

    private native void searchGroupMember(long nativeKey, SearchGroupMemberRule searchRule,
                                          Map<String, Object> fetchParams,
                                          DataCallback<List<SearchResultItem<SearchGroupMember>>> callback);

    private native void inviteGroupMembers(long nativeKey, List<Target> memberTargets, Target conversationTarget,
                                           Map<String, String> inviteParams,
                                           DataCallback<Map<Target, Boolean>> callback);

    private native void deleteGroupMembers(long nativeKey, Target conversationTarget,
                                           List<Target> memberTargets,
                                           DataCallback<Boolean> callback);

    private native void joinGroup(long nativeKey, Target conversationTarget, Target targetOwner,
                                  Map<String, String> extensionMap, DataCallback<Boolean> callback);

    private native void exitFromGroup(long nativeKey, Target conversationTarget,
                                      DataCallback<Boolean> callback);

    private native void blackGroupMember(long nativeKey, Target conversationTarget,
                                         List<Target> memberTargets, boolean isBlocked,
                                         DataCallback<Map<Target, Boolean>> callback);

    /**
     * Frees the native peer named by nativeKey; it is called from setNativeObject and finalize.
     */
    private native void destroy(long nativeKey);
}
