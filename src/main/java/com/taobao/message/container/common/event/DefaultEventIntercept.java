/*
 * Records every intercepted event in one shared pipe and in a sticky pipe kept per event name, and
 * lets callers subscribe by event name. intercept returns true only for names that a subscribe
 * call registered with intercept set.
 */
package com.taobao.message.container.common.event;

import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultEventIntercept extends EventProcessor {
    //最大容量
    public static final int MAX_EVENT_SIZE = 20;
    public Pipe<BubbleEvent> mPipe  = new Pipe<>();
    public Map<String,StickyPipe<BubbleEvent>> mStickyPipes = new HashMap<>();
    public List<String> mInterceptKeys = new ArrayList<>();

    public void destroy() {
        mPipe.onComplete();
        for(StickyPipe<BubbleEvent> pipe :mStickyPipes.values()) {
            if(pipe!=null) {
                pipe.onComplete();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean intercept(BubbleEvent<?> event) {
        StickyPipe<BubbleEvent> pipe = mStickyPipes.get(event.name);
        if(pipe == null) {
            // The sticky pipe for a name is created the first time that name is seen, with the
            // literal 20, which matches MAX_EVENT_SIZE.
            pipe = new StickyPipe<>(20);
            mStickyPipes.put(event.name,pipe);
        }
        mPipe.onNext(event);
        pipe.onNext(event);
        return mInterceptKeys.contains(event.name);
    }

    public static String defaultKey(String key,String eventName){
        // For example, key "chat" and event "click" give "chat#click".
        return key+"#"+eventName;
    }

    public Observable<BubbleEvent> subscribe(String eventName,boolean intercept,boolean hasLatestValue) {
        if(intercept) {
            mInterceptKeys.add(eventName);
        }
        Observable<BubbleEvent> observable = mPipe.getObservable().filter(event -> TextUtils.equals(eventName, event.name));
        // The sticky pipe is used only if an event of that name has already passed through
        // intercept. Otherwise the live filtered stream is returned, even when hasLatestValue is
        // true.
        if(hasLatestValue) {
            StickyPipe pipe = mStickyPipes.get(eventName);
            if(pipe != null) {
                observable = pipe.getObservable();
            }
        }
        return observable;
    }
}
