/*
 * Java face of a native group service: public calls for listing, creating, updating, searching and
 * disbanding groups pass the native handle and their arguments to private native methods, and
 * results come back through DataCallback. Group change events arrive through the private on
 * methods and are passed to each registered EventListener. The handle is 0 until setNativeObject
 * stores one, and it is destroyed when replaced or finalized.
 */
package com.taobao.messagesdkwrapper.messagesdk.group;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupRule;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class GroupService implements IdentifierSupport {
    /**
     * Native peer address; it is 0 until setNativeObject sets it, and finalize clears it again
     * after releasing the peer.
     */
    public long mNativeObject = 0;
    public String identifier;
    public String type;
    /**
     * Copy-on-write, so each dispatch loop sees a snapshot, and registration changes made during
     * an event take effect only from the next event.
     */
    public List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Three callbacks carry lists of Group, while onDisbandGroup carries only the conversation
     * Target.
     */
    @Keep
    public interface EventListener {

        void onGroupAdd(List<Group> list);

        void onGroupUpdate(List<Group> list);

        void onGroupDelete(List<Group> list);

        void onDisbandGroup(Target conversationTarget);
    }

    public GroupService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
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
     * Any earlier handle is destroyed first, so each replaced native peer is freed.
     */
    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * Listeners are called one by one in registration order; if one throws, the rest do not
     * receive this event.
     */
    private void onGroupAdd(List<Group> list) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onGroupAdd(list);
        }
    }

    /**
     * Unlike the other dispatchers, this one passes a single Target rather than a list.
     */
    private void onDisbandGroup(Target conversationTarget) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onDisbandGroup(conversationTarget);
        }
    }

    private void onGroupDelete(List<Group> list) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onGroupDelete(list);
        }
    }

    private void onGroupUpdate(List<Group> list) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onGroupUpdate(list);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    /**
     * Duplicates are kept, so a listener registered twice is called twice per event, and remove
     * drops one occurrence at a time.
     */
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * @param conversationTargetList 群组id列表
     * @param fetchStrategy           获取策略
     * @param callback                获取结果回调，返回对应{@link Group}
     */
    public void listGroupWithGroupIds(List<Target> conversationTargetList,
                                      FetchStrategy fetchStrategy,
                                      DataCallback<List<Group>> callback) {
        // The strategy enum is converted to its native int before the call, and the groups come
        // back through callback.
        listGroupWithGroupIds(mNativeObject, conversationTargetList,
                FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    /**
     * @param fetchStrategy 获取策略
     * @param callback      获取结果回调，返回对应{@link Group}
     */
    public void listAllGroup(FetchStrategy fetchStrategy, DataCallback<List<Group>> callback) {
        // No targets are given, so all groups are requested under the converted strategy.
        listAllGroup(mNativeObject, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    /**
     * @param createInfo createInfo
     * @param callback   创建群组回调结果，群组基本信息
     */
    public void createGroup(GroupCreateInfo createInfo, DataCallback<Group> callback) {
        // createInfo is handed over as is, and the created group comes back in callback.
        createGroup(mNativeObject, createInfo, callback);
    }

    /**
     * @param conversationTarget 需要更新的群组id
     * @param updateParams       更新信息
     * @param callback           更新群组信息
     */
    public void updateGroup(Target conversationTarget, Map<String, Object> updateParams,
                            DataCallback<Group> callback) {
        // updateParams passes through unchanged, and callback receives the resulting Group.
        updateGroup(mNativeObject, conversationTarget, updateParams, callback);
    }

    /**
     * @param searchRule  搜索规则
     * @param searchParam 搜索相关参数
     * @param callback    搜索结果回调，返回满足条件的列表
     */
    public void searchGroup(SearchGroupRule searchRule,
                            Map<String, Object> searchParam,
                            DataCallback<List<SearchResultItem<SearchGroup>>> callback) {
        // Results are SearchResultItem wrappers around SearchGroup.
        searchGroup(mNativeObject, searchRule, searchParam, callback);
    }


    /**
     * @param conversationTarget 需要解散的群聊id
     * @param params             扩展字段
     * @param callback           解散结果
     */
    public void disbandGroup(Target conversationTarget, Map<String, Object> params,
                             DataCallback<Boolean> callback) {
        // The callback receives a single Boolean for the disband request.
        disbandGroup(mNativeObject, conversationTarget, params, callback);
    }


    /**
     * Native twins of the public methods: the handle comes first as nativeKey, and FetchStrategy
     * becomes an int.
     */
    private native void listGroupWithGroupIds(long nativeKey,
                                              List<Target> conversationIds,
                                              int fetchStrategy,
                                              DataCallback<List<Group>> callback);

    private native void listAllGroup(long nativeKey, int fetchStrategy,
                                     DataCallback<List<Group>> callback);

    private native void createGroup(long nativeKey, GroupCreateInfo createInfo,
                                    DataCallback<Group> callback);

    private native void updateGroup(long nativeKey, Target conversationTarget,
                                    Map<String, Object> updateParams,
                                    DataCallback<Group> callback);

    private native void searchGroup(long nativeKey, SearchGroupRule searchRule,
                                    Map<String, Object> searchParam,
                                    DataCallback<List<SearchResultItem<SearchGroup>>> callback);

    private native void disbandGroup(long nativeKey, Target target, Map<String, Object> params,
                                     DataCallback<Boolean> callback);


    /**
     * Releases the native peer; it is used by setNativeObject and finalize.
     */
    private native void destroy(long nativeKey);
}
