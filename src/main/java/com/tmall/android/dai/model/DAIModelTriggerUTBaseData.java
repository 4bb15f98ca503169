package com.tmall.android.dai.model;

import android.text.TextUtils;

import com.tmall.android.dai.internal.usertrack.UserTrackDO;

/**
 * Data of a UT trigger: the event that fires the model, and how many matches make one run.
 * An empty page name or arg matches any value.
 */
public abstract class DAIModelTriggerUTBaseData {
    protected int eventId;
    protected String pageName;
    protected String arg1;
    protected String arg2;
    protected String arg3;
    private int batch;
    private String ownerId;
    private int currentBatchNum;

    public int getEventId() {
        return eventId;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getCurrentBatchNum() {
        return currentBatchNum;
    }

    public void setCurrentBatchNum(int currentBatchNum) {
        this.currentBatchNum = currentBatchNum;
    }

    private static boolean matches(String rule, String value) {
        return TextUtils.isEmpty(rule) || TextUtils.equals(rule, value);
    }

    public boolean matchModelTrigger(UserTrackDO utDo) {
        return utDo != null && utDo.getEventId() == eventId
                && matches(pageName, utDo.getPageName())
                && matches(arg1, utDo.getArg1())
                && matches(arg2, utDo.getArg2())
                && matches(arg3, utDo.getArg3());
    }
}
