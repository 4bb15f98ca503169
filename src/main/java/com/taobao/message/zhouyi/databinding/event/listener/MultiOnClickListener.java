/*
 * Acts as the single click listener for a bound view. Each click is first forwarded to the
 * listeners added through addSourceOnClickListener, then turned into an event posted on the view
 * model's event bus. The bindContext supplies the current xPath, the view model and, when set, a
 * list position, while clickAction chooses which event type is built.
 */
package com.taobao.message.zhouyi.databinding.event.listener;

import android.view.View;

import com.taobao.message.zhouyi.databinding.event.ClickEvent;
import com.taobao.message.zhouyi.databinding.event.OpenURLActionEvent;
import com.taobao.message.zhouyi.databinding.event.UserTrackActionEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;

import java.util.HashSet;

/**
 *
 * ClickListener 事件代理类
 *
 *
 */
public class MultiOnClickListener implements View.OnClickListener {

    public HashSet<View.OnClickListener> sourceOnClickListeners;
    public String clickAction;
    public String event;
    public BindContext bindContext;

    public MultiOnClickListener(String clickAction, String event, BindContext bindContext) {
        sourceOnClickListeners = new HashSet<View.OnClickListener>();
        this.clickAction = clickAction;
        this.event = event;
        this.bindContext = bindContext;
    }

    /**
     * Null listeners are dropped. Because the set is a HashSet, adding the same listener twice
     * keeps one copy, and the listeners run in no fixed order.
     */
    public void addSourceOnClickListener(View.OnClickListener sourceListener) {
        if (sourceListener != null) {
            sourceOnClickListeners.add(sourceListener);
        }
    }

    @Override
    public void onClick(View v) {

        for (View.OnClickListener hold : sourceOnClickListeners) {
            hold.onClick(v);
        }

        // When bindContext has no position, the event carries position -1 and null item data.
        // Otherwise the item data is the view model's data model, unwrapped to its POJO when it is
        // a ViewModelPOJO.
        Object itemData = null;
        int position = -1;
        if(bindContext.position != null){
            position = bindContext.position.get();
            Object eachViewModel = ((ViewModel) bindContext.iViewModel).getDataModel();
            if(eachViewModel instanceof ViewModelPOJO){
                itemData = ((ViewModelPOJO)eachViewModel).getPojo();
            }else {
                itemData = eachViewModel;
            }
        }

        // Only "onClick", "openUrl" and "userTrack" post an event, and any other action posts
        // nothing. openUrl passes the view model itself rather than itemData.
        if (clickAction.equals("onClick")) {
            ClickEvent clickEvent = new ClickEvent(v, this.event, bindContext.currentXpath,  position, itemData);
            bindContext.iViewModel.getEventBus().post(clickEvent);
        } else if (clickAction.equals("openUrl")) {
            OpenURLActionEvent clickEvent = new OpenURLActionEvent(v, this.event, bindContext.currentXpath,  position, bindContext.iViewModel);
            bindContext.iViewModel.getEventBus().post(clickEvent);
        } else if(clickAction.equals("userTrack")) {
            UserTrackActionEvent clickEvent = new UserTrackActionEvent(v, this.event, bindContext.currentXpath,  position, itemData);
            bindContext.iViewModel.getEventBus().post(clickEvent);
        }
    }
}
