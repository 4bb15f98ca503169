/*
 * Detects repeated SDK initialisation in the seller app by keeping, for each identifier, a JSON
 * list of init timestamps in shared preferences. onEvent reacts to event type "10001", whose
 * content is the identifier, and moves the read, check and write of that list onto a pool thread.
 * Inside an 8-hour window counted from the oldest stored timestamp, a sixth init sends an
 * sdk_init/init_count error through the configured monitor adapter and starts the list over.
 * unInit removes this listener from the IInitListener held in GlobalContainer.
 */
package com.taobao.message.launcher.monitor;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.IInitListener;

import java.util.ArrayList;
import java.util.List;

/***
 * 监控sdk的初始化
 *
 * 重复初始化会有一些稳定性指标变差。检测是否有重复初始化
 */
public class InitMonitor implements EventListener {

    /**
     * Also the key prefix for the stored list, so each identifier's history lives under TAG plus
     * the identifier.
     */
    public final String TAG = "message_end_init_time#";
    public final String MODULE = "sdk_init";//监控项目
    public final String POINT = "init_count";//监控指标

    /**
     * Returns null when nothing is stored under the key or the stored string is empty, so callers
     * must treat null as an empty history.
     */
    private List<Long> getLastInitInfo(String identifier){
        List<Long> list = null;
        String json = SharedPreferencesUtil.getStringSharedPreference(TAG + identifier);
        if(!TextUtils.isEmpty(json)){
            list = JSON.parseArray(json,Long.class);
        }
        return list;

    }

    private void setInitEndInfo(String identifier,String time){
        SharedPreferencesUtil.addStringSharedPreference(TAG + identifier,time);
    }
    @Override
    public void onEvent(final Event<?> event) {
        try{
            if(TextUtils.equals(event.type,"10001") && Env.isSellerApp()){
                final String identifier = (String) event.content;
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        List<Long> list = getLastInitInfo(identifier);
                        if(list == null){
                            list = new ArrayList<>();
                        }

                        boolean cIsOverFlow = false;

                        if(list.size() > 0){
                            // Only the first element is compared, because entries are appended in
                            // time order and the list is cleared whenever a window ends; 8 * 60 *
                            // 60 * 1000 is 28,800,000 ms.
                            long timeFlow =  System.currentTimeMillis() - list.get(0);
                            cIsOverFlow = timeFlow > 8 * 60 * 60 * 1000;
                        }

                        if(cIsOverFlow){
                            list.clear();
                        } else {
                            // Trace: five earlier inits are stored and the first was two hours
                            // ago, so size is 5, the report fires and the list becomes just the
                            // current time; if the first was nine hours ago the window has expired
                            // instead, the list is cleared and no report is sent.
                            if(list.size() >= 5){
                                //如果init次数在8小时内达到5次就上报。
                                list.clear();
                                MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(MODULE, POINT, "-2", " app init too many ").build();
                                MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
                                if (null != monitorProvider) {
                                    monitorProvider.monitorError(monitorErrorParam);
                                }
                            }
                        }
                        list.add(System.currentTimeMillis());
                        setInitEndInfo(identifier,JSON.toJSONString(list));
                    }
                });
            }
        }catch (Exception e){
            // This try covers only the type check, the cast and the scheduling call; the list work
            // runs later on a pool thread.
            MessageLog.e(TAG, " error " + Log.getStackTraceString(e));
        }

    }

    public void init() {

    }

    public void unInit(String identity){

        IInitListener eventCenter = GlobalContainer.getInstance().get(IInitListener.class);
        eventCenter.removeEventListener(this);
    }
}
