/*
 * Serializable base for presenter states: a status string from the annotated set, plus an optional
 * Bundle payload that the presenter fills from IPayloadComputer.
 */
package com.taobao.message.container.common.mvp;

import android.os.Bundle;

import androidx.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseState implements Serializable {

    /**
     * Event kind for the initial list snapshot that setListProperty emits.
     */
    public static final int LIST_EVENT_FIRST = 4;

    /**
     * Source retention makes this a lint check only; state accepts any string at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({State.LOADING, State.NORMAL, State.EMPTY, State.ERROR})
    public @interface State {
        String LOADING = "loading";
        String NORMAL = "normal";
        String EMPTY = "empty";
        String ERROR = "error";
    }

    public String state;

    // 可能带的各类参数，涉及一些全局属性等。放在payload中
    public Bundle payload;

    public static final long serialVersionUID = 2277282045192338022L;
}
