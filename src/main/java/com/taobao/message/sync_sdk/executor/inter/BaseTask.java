/*
 * The abstract base for one unit of sync work. It holds a batch of BizModels, a call context, and
 * account, namespace and data-type fields, all filled through setters. Subclasses implement
 * execute and report their outcome through the TaskContext they receive. The helper methods
 * summarize the sync ids in the batch.
 */
package com.taobao.message.sync_sdk.executor.inter;

import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.BizModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseTask {
    public List<BizModel> bizModels;
    public Map<String, Object> callContext;
    public int namespace;
    public String accountId;
    public int accountType;
    public String syncDataType;

    public abstract void execute(TaskContext taskContext, Map<String, Object> extra);

    public List<BizModel> getBizModels() {
        return bizModels;
    }

    public Map<String, Object> getCallContext() {
        return callContext;
    }

    /**
     * Returns -1 for a null or empty batch, and otherwise the largest syncId. For example, ids 5,
     * 9 and 7 give 9. A batch whose ids are all -1 or lower also gives -1.
     */
    public long getMaxSyncId() {

        long maxSyncId = -1;

        if (null == bizModels || bizModels.isEmpty()) {
            return maxSyncId;
        }

        for (BizModel bizModel : bizModels) {
            if (bizModel.getSyncId() > maxSyncId) {
                maxSyncId = bizModel.getSyncId();
            }
        }

        return maxSyncId;
    }

    /**
     * Returns null for a null batch and an empty list for an empty batch. The ids keep the batch
     * order, and duplicates are kept.
     */
    public List<Long> getSyncIds() {
        if (null == bizModels) {
            return null;
        }
        List<Long> syncIds = new ArrayList<>();
        for (BizModel model : bizModels) {
            syncIds.add(model.getSyncId());
        }
        return syncIds;
    }

    public void setBizModels(List<BizModel> bizModels) {
        this.bizModels = bizModels;
    }

    public void setCallContext(Map<String, Object> callContext) {
        this.callContext = callContext;
    }

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    /**
     * accountId is a String, so String.valueOf(Object) is the overload used. It returns the text
     * "null" when no account id is set, so this method never returns null.
     */
    public String getUserId() {
        return String.valueOf(accountId);
    }
}
