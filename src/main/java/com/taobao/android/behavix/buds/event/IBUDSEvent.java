/*
 * Declares the getters and setters of one user behavior record: scene, action type and name, user,
 * timestamps, duration, session ids, business arguments as a raw string and as a map, and an
 * option object. BUDSEventPipeline fills one from a UT or BX source event, then passes it through
 * each registered processor, which may return it, a replacement, or null.
 */
package com.taobao.android.behavix.buds.event;

import com.taobao.android.behavix.buds.pipeline.BUDSEventOption;

import java.util.Map;

/**
 * 用户行为基础数据事件
 */
public interface IBUDSEvent {

    /**
     * event 透传参数，由event实例对象根据业务需要选填
     *
     * @param extraArg
     */
    void setExtraArg(String extraArg);

    /**
     * event 透传参数，由event实例对象根据业务需要选填
     *
     * @return 透传扩展参数
     */
    String getExtraArg();

    /**
     * convertEvent stores here the option passed in alongside the source event, so processors can
     * read it.
     */
    BUDSEventOption getOption();

    void setOption(BUDSEventOption option);

    /**
     * event 来源 由event实例对象根据业务需要选填或者不填
     *
     * @param source
     */
    void setSource(String source);

    /**
     * 场景（页面）
     *
     * @param scene
     */
    void setScene(String scene);

    /**
     * 行为类型
     * 枚举 点击 or 浏览
     *
     * @param actionType
     */
    void setActionType(String actionType);

    /**
     * 行为名称  event_id or element_id
     *
     * @param actionName
     */
    void setActionName(String actionName);

    /**
     * 用户id
     *
     * @param userId
     */
    void setUserId(String userId);

    /**
     * 事件生成的时间戳
     *
     * @param createTime
     */
    void setCreateTime(long createTime);

    /**
     * 更新时间
     *
     * @param updateTime
     */
    void setUpdateTime(long updateTime);

    /**
     * 事件执行区间
     *
     * @param actionDuration
     */
    void setActionDuration(long actionDuration);

    /**
     * Raw argument string; for UT events the map form is parsed from this same string, while for
     * BX events the map is copied from the source separately.
     */
    void setBizArgs(String bizArgs);

    void setBizArgsMap(Map<String, String> bizArgsMap);

    long getSeqId();

    void setSeqId(long seqId);

    String getSessionId();

    void setSessionId(String sessionId);

    /**
     * For UT events this holds the UT event's sessionId; for BX events it holds the status
     * manager's current UT session id, while getSessionId holds the BX event's own id.
     */
    String getPeriodSessionId();

    void setPeriodSessionId(String periodSessionId);

    String getBizId();

    void setBizId(String bizId);

    String getActionArgs();

    void setActionArgs(String actionArgs);

    String getFromScene();

    void setFromScene(String fromScene);

    /**
     * convertEvent sets this true only when the BX event's integer flag equals 1; isDestroy
     * follows the same rule.
     */
    boolean isFirstEnter();

    void setFirstEnter(boolean firstEnter);

    boolean isDestroy();

    void setDestroy(boolean destroy);

    String getToScene();

    void setToScene(String toScene);

    long getCreateTime();

    long getUpdateTime();

    long getActionDuration();

    String getScene();

    String getActionType();

    String getActionName();

    String getUserId();

    String getSource();

    String getBizArgs();

    Map<String, String> getBizArgsMap();
}
