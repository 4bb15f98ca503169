/*
 * Carries a changed relation together with a map of the changed fields; toString prints only the
 * relation and leaves delta out.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class NtfRelationUpdateData implements Serializable {

    public Relation relation;

    /**
     * 变更的字段
     */
    public Map<String, Object> delta;

    @Override
    public String toString() {
        return "NtfRelationUpdateData{" +
                "relation=" + relation +
                '}';
    }
}
