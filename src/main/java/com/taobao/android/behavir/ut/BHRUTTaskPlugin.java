/*
 * Receives UT events for four event ids and feeds them to the decision side. onEventDispatch runs
 * only when the BUDS memory switch is on. It drops events according to a per event-and-page
 * filter, then posts the rest to one background handler thread. There each event is matched
 * against the UT task configs, sent to the BUDS pipeline (cached when no task matches), and passed
 * to the decision engine. Every posted job is wrapped so that a throwable is recorded with the
 * event's page and arg1 instead of escaping the handler thread.
 */
package com.taobao.android.behavir.ut;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRConfigCenter;
import com.taobao.android.behavir.config.BHRUTTaskConfig;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.event.BHRUTEvent;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.buds.pipeline.BUDSEventOption;
import com.taobao.android.behavix.buds.pipeline.BUDSEventPipeline;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.ut.mini.module.plugin.UTPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BHRUTTaskPlugin extends UTPlugin {
    private static final int[] attentionEventIds = new int[]{
            2101,
            19999,
            2001,
            2201
    };

    private static HandlerThread utHandlerThread;
    private static Handler utHandler;

    static {
        // One thread is started at class load and shared by all events, so posted jobs run one at
        // a time in posting order.
        utHandlerThread = new HandlerThread("utHandlerThread");
        utHandlerThread.start();
        utHandler = new Handler(utHandlerThread.getLooper());
    }

    private static final String TAG = "BHRUTTaskPlugin";
    private BHRUTTaskPlugin() {

    }

    private static BHRUTTaskPlugin instance;
    public static BHRUTTaskPlugin getInstance() {
        // Created on first call and reused afterwards, with no locking.
        if (instance == null) {
            instance = new BHRUTTaskPlugin();
        }
        return instance;
    }

    public static void postRunnable(final BHRUTEvent event,final Runnable runnable){
        final Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable ex) {
                    recordFailureAction(ex,event);
                }
            }
        };
        utHandler.post(wrapper);
    }

    public static void recordFailureAction(Throwable ex,BHRUTEvent event){
        HashMap<String,String> kvMap =new HashMap<>();
        // event must be non-null here, since arg1 is read without a check.
        kvMap.put("arg1",event.arg1);
        BehaviXMonitor.recordThrowable("BHRUTTaskPlugin_recordFailureAction", event.page, kvMap,ex);
    }



    @Override
    public int[] getAttentionEventIds() {
        return attentionEventIds;
    }

    @Override
    public String getPluginName() {
        return "BehaviR";
    }

    @Override
    public Map<String, String> onEventDispatch(String page, int eventId,
                                               String arg1, String arg2, String arg3, Map<String, String> args) {
        // Failures are recorded and swallowed, so the parent's onEventDispatch result is always
        // returned.
        try {
            if (BehaviXSwitch.MemorySwitch.getEnableBUDS()) {
                triggerTask(page, eventId, arg1, arg2, arg3, args);
            }
        }catch (Exception ex){
            BehaviXMonitor.recordThrowable("BHRUTTaskPlugin.onEventDispatch",null,null,ex);
        }
        return super.onEventDispatch(page, eventId, arg1, arg2, arg3, args);
    }

    private void triggerTask(final String page, final int eventId,
                             final String arg1, final String arg2, final String arg3, final Map<String, String> args){
        // Filtering runs on the caller's thread; only events that pass are posted to the handler.
        if(shouldFilterEvent(page,eventId,arg1)){
            return;
        }
        final BHRUTEvent event = new BHRUTEvent(page, "" + eventId, arg1, arg2, arg3, args);
        postRunnable(event, new Runnable() {
            @Override
            public void run() {
                List<BHRUTTaskConfig> utTaskConfig = BHRConfigCenter.getInstance().getUTTaskConfig();
                List<BHRUTTaskConfig> matchTask = BHRDecisionEngine.getInstance().getMatchTask(event, utTaskConfig);
                // Events with at least one matching task use the default option; all others are
                // only stored in the cache. The pipeline sees the event before the decision engine
                // does.
                BUDSEventOption option =  ((matchTask == null ? 0 : matchTask.size()) > 0) ?
                        BUDSEventOption.BUDSEventOptionDefault : BUDSEventOption.BUDSEventOptionStoreInCache;
                BUDSEventPipeline.getInstance().processEvent(event, option);

                BHRDecisionEngine.getInstance().makeDecision(event, utTaskConfig);
            }
        });
    }

    /**
     * Returns true to drop the event. With no filter config, or an empty one, every event passes.
     * Otherwise the lookup key is eventId|page, for example "2101|Home". With the config
     * {"2101|Home":["a"]}, arg1 "a" is dropped, "b" passes, and events on other pages pass.
     */
    public boolean shouldFilterEvent(String page,int eventId,String arg1){
        JSONObject utEventFilter = BHRConfigCenter.getInstance().getUTEventFilter();
        if(utEventFilter != null && utEventFilter.size() != 0){
            // Once any filter is configured, events with an empty arg1 are dropped regardless of
            // page or event id.
            if(TextUtils.isEmpty(arg1)){
                return true;
            }
            JSONArray jsonArray = utEventFilter.getJSONArray(eventId + "|" + page);
            //没有整个 event 的过滤 放行
            if(jsonArray == null){
                return false;
            }
            //有 eventID 但是 array 配置为[] 不处理
            if(jsonArray.size() == 0){
                return true;
            }
            // An arg1 listed in the array is dropped; any arg1 not listed passes.
            for(int i=0 ;i < jsonArray.size();i++){
               if(TextUtils.equals(arg1,(String)jsonArray.get(i))){
                   return true;
               }
            }
            return false;
        }
        return false;
    }


}
