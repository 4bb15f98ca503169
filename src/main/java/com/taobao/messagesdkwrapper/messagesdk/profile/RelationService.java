package com.taobao.messagesdkwrapper.messagesdk.profile;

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
}
