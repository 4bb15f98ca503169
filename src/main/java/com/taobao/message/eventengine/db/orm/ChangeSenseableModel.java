package com.taobao.message.eventengine.db.orm;

import java.util.Map;

/**
 * Base of the event engine's stored models: a model fills its fields back from a column map.
 */
public abstract class ChangeSenseableModel {

    public abstract void restoreSenseableData(Map<String, Object> data);
}
