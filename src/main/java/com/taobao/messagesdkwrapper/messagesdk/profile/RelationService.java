package com.taobao.messagesdkwrapper.messagesdk.profile;

import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.List;

/**
 * The relation service of one account and data source type.
 */
@Keep
public class RelationService implements IdentifierSupport {
    public String identifier;
    public String type;

    /** Told when relations of the account are added, deleted or updated. */
    @Keep
    public interface EventListener {
        void onRelationAdd(List<Relation> relations);

        void onRelationDel(List<RelationParam> relationIdentifiers);

        void onRelationUpdate(List<NtfRelationUpdateData> relationUpdateDataList);
    }

    public RelationService(String identifier, String type) {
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

    public long mNativeObject = 0;
    public List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    private void setNativeObject(long nativeObject) {
        mNativeObject = nativeObject;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public void listRelationsByRelationParams(List<RelationParam> relationParams, FetchStrategy fetchStrategy, DataCallback<List<Relation>> callback) {
        listRelationsByRelationParams(mNativeObject, relationParams, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    public void searchRelation(SearchRelationRule searchRule, Map<String, Object> ext, DataCallback<List<Relation>> callback) {
        searchRelation(mNativeObject, searchRule, ext, callback);
    }

    private native void listRelationsByRelationParams(long nativeKey, List<RelationParam> relationParams, int fetchStrategy, DataCallback<List<Relation>> callback);

    private native void searchRelation(long nativeKey, SearchRelationRule searchRule, Map<String, Object> ext, DataCallback<List<Relation>> callback);
}
