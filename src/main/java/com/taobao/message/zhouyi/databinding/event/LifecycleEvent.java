package com.taobao.message.zhouyi.databinding.event;

import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/**
 * Posted on a view model's bus: the page's lifecycle (views created, resume, pause, stop,
 * destroy), its data loaded (the bindings refresh), and a bound weex view's progress with its id,
 * page, size or error and its lifecycle model.
 */
public class LifecycleEvent {

    public enum Action {
        ON_CREATE_VIEW,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESOTRY,
        ON_DATA_LOADED,
        WEEX_VIEW_CREATED,
        WEEX_RENDER_SUCCESS,
        WEEX_REFRESH_SUCCESS,
        WEEX_EXCEPTION
    }

    public Action action;
    public int weexID;
    public String weexPage;
    public int weexWidth;
    public int weexHeight;
    public String weexErrCode;
    public String weexMsg;
    public LifecycleModel lifecycleModel;

    public LifecycleEvent() {
    }

    public LifecycleEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
