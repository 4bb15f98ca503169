package com.taobao.android.behavix.buds.event;

import com.taobao.android.behavix.buds.pipeline.BUDSEventOption;

import java.util.Map;

/**
 * A user-behavior event as it goes through the BUDS pipeline.
 */
public class BUDSBaseEvent implements IBUDSEvent {

    private String extraArg;
    private BUDSEventOption option;
    private String source;
    private String scene;
    private String actionType;
    private String actionName;
    private String userId;
    private long createTime;
    private long updateTime;
    private long actionDuration;
    private String bizArgs;
    private Map<String, String> bizArgsMap;
    private long seqId;
    private String sessionId;
    private String periodSessionId;
    private String bizId;
    private String actionArgs;
    private String fromScene;
    private boolean firstEnter;
    private boolean destroy;
    private String toScene;

    @Override
    public void setExtraArg(String extraArg) {
        this.extraArg = extraArg;
    }

    @Override
    public String getExtraArg() {
        return extraArg;
    }

    @Override
    public BUDSEventOption getOption() {
        return option;
    }

    @Override
    public void setOption(BUDSEventOption option) {
        this.option = option;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void setActionDuration(long actionDuration) {
        this.actionDuration = actionDuration;
    }

    @Override
    public void setBizArgs(String bizArgs) {
        this.bizArgs = bizArgs;
    }

    @Override
    public void setBizArgsMap(Map<String, String> bizArgsMap) {
        this.bizArgsMap = bizArgsMap;
    }

    @Override
    public long getSeqId() {
        return seqId;
    }

    @Override
    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getPeriodSessionId() {
        return periodSessionId;
    }

    @Override
    public void setPeriodSessionId(String periodSessionId) {
        this.periodSessionId = periodSessionId;
    }

    @Override
    public String getBizId() {
        return bizId;
    }

    @Override
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public String getActionArgs() {
        return actionArgs;
    }

    @Override
    public void setActionArgs(String actionArgs) {
        this.actionArgs = actionArgs;
    }

    @Override
    public String getFromScene() {
        return fromScene;
    }

    @Override
    public void setFromScene(String fromScene) {
        this.fromScene = fromScene;
    }

    @Override
    public boolean isFirstEnter() {
        return firstEnter;
    }

    @Override
    public void setFirstEnter(boolean firstEnter) {
        this.firstEnter = firstEnter;
    }

    @Override
    public boolean isDestroy() {
        return destroy;
    }

    @Override
    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }

    @Override
    public String getToScene() {
        return toScene;
    }

    @Override
    public void setToScene(String toScene) {
        this.toScene = toScene;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public long getActionDuration() {
        return actionDuration;
    }

    @Override
    public String getScene() {
        return scene;
    }

    @Override
    public String getActionType() {
        return actionType;
    }

    @Override
    public String getActionName() {
        return actionName;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getBizArgs() {
        return bizArgs;
    }

    @Override
    public Map<String, String> getBizArgsMap() {
        return bizArgsMap;
    }
}
