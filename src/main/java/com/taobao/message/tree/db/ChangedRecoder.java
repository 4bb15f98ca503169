package com.taobao.message.tree.db;

import java.util.HashMap;
import java.util.Map;

/**
 * The values changed on one stored entry (a folder, ...), by column name.
 */
public class ChangedRecoder {
    public String entryId;
    public Map<String, Object> changedMap = new HashMap<>();

    public ChangedRecoder(String entryId) {
        this.entryId = entryId;
    }

    public String getEntryId() {
        return entryId;
    }

    public Map<String, Object> getChangedMap() {
        return changedMap;
    }
}
