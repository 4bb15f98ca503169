/*
 * Watches chat message bubbles as they come on screen and, after a delay, asks a view monitor to
 * check each one, then counts the result and reports failures. The constructor reports a root node
 * and registers the hook in the shared cache under its session key, and onExit removes it again.
 * onViewAttachedToWindow filters by sampling, message type and already-checked hash, records a
 * BubbleMonitorInfo in the analysis map and starts a timer. onViewDetachedFromWindow removes that
 * entry, so a bubble that leaves the screen before the timer fires is not checked. All access to
 * the analysis map goes through the synchronized analysisController, and failure reports are
 * deduplicated before reaching the monitor adapter.
 */
package com.taobao.message.chat.component.messageflow.probe;

import android.util.Log;
import android.view.View;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.stable.probe.annotaion.RootNodeAnnotaion;
import com.taobao.stable.probe.core.TBMsgBubbleStableProbeConfig;
import com.taobao.stable.probe.proxy.monitor.TBMsgViewMonitorInfo;
import com.taobao.stable.probe.proxy.record.TBMsgRecordBranchElement;
import com.taobao.stable.probe.proxy.record.TBMsgRecordLeafElement;

import stable.probe.support.ViewMonitor;
import stable.probe.support.MonitorCallback2;
import observer.base.ObserverRegistry;
import probe.facade.ProbeReporter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MessageFlowStableProbeHook extends ObserverRegistry {
    public static final String MESSAGE_FLOW_ROOT_POINT = "Message_Flow";
    public static final String DP_MONITOR_POINT_MESSAGE_FLOW = "message_flow_bubble";
    public static final String DP_MONITOR_MODEL_MESSAGE_FLOW = "message";
    public static final String KEY_BUBBLE_REPORT_SWITCH = "bubble_report_switch";

    public String subRootPoint;
    /**
     * Delay in milliseconds before an attached bubble is checked; the constructor replaces this
     * default with the configured value.
     */
    public int mBubbleIntervalTime = 2000;                                             // 气泡分析间隔时间

    /**
     * Compared with the last digit of the adapter position: with 3, positions 0–2, 10–12, 20–22
     * and so on are checked and the rest are skipped; -1 checks every position.
     */
    public int mBubbleSampling;                                                        // 气泡上报采样

    /**
     * Entries are compared against String.valueOf(msgType), so they must hold message types as
     * decimal strings.
     */
    public List<String> mBubbleFilter;                                              // 气泡过滤

    /**
     * Message hash codes whose check has started; a hash stays here until onExit, so the same
     * message is checked at most once per hook.
     */
    public List<Integer> mBubbleChecked;                                               // 已检测气泡队列

    /**
     * Hash codes of error reports already sent, used to drop repeats; onExit does not clear it.
     */
    public List<Integer> mBubbleReport;                                                // 已检测上报气泡队列

    /**
     * Keyed by message hash code; an entry exists from attach until detach, and the delayed check
     * only runs while it is present.
     */
    public Map<Integer, BubbleMonitorInfo> mBubbleAnalysis;                            // 分析中的气泡监控信息

    /**
     * Resolved from ConfigManager on the first report that needs it.
     */
    public MonitorProvider mSlsReport;                                                 // 监控数据上报的实现类

    public TBMsgRecordLeafElement msgBubblesRecordElement; // 埋点树的叶子节点

    /**
     * 已废弃
     */
    @Deprecated
    public TBMsgRecordBranchElement msgFlowRecordElement; // 埋点树的分支节点


    public MessageFlowStableProbeHook(String subRootPoint){
        this.subRootPoint = subRootPoint;
        // subRootPoint must be assigned first, because the root map reported here reads it.
        onRootNode();
        // 以 subRootPoint 为键缓存当前 hook
        MessageFlowStableProbeCache.getInstance().setHook(getCacheKey(),this);
        // 初始化
        // 获取 过滤MsgType类型
        mBubbleFilter = TBMsgBubbleStableProbeConfig.getMsgBubbleFilter();
        // 采样
        mBubbleSampling = TBMsgBubbleStableProbeConfig.getMsgBubbleSampling();
        // 气泡被分析后，间隔距离分析时间
        mBubbleIntervalTime = TBMsgBubbleStableProbeConfig.getMsgBubbleAnalysisIntervalTime();
        // The lists and map are synchronized wrappers because the delayed check runs on an
        // io-scheduler thread, apart from the attach and detach calls.
        mBubbleChecked = Collections.synchronizedList(new ArrayList<Integer>());
        mBubbleReport = Collections.synchronizedList(new ArrayList<Integer>());
        mBubbleAnalysis = Collections.synchronizedMap(new HashMap<Integer, BubbleMonitorInfo>());


    }

    /**
     * root 节点的唯一键
     */
    public String getCacheKey() {
        return subRootPoint();
    }

    public void onEnter(){

    }

    public void onForeground(){
    }

    public void onBackstage(){

    }

    public void onExit(){
        // 清除当前缓存
        MessageFlowStableProbeCache.getInstance().removeHook(subRootPoint);
        if(null != mBubbleChecked)
           mBubbleChecked.clear();
        if(null != mBubbleAnalysis)
           mBubbleAnalysis.clear();

    }
    /**
     * root 节点，第一数据
     */
    public String rootPoint(){
        return MESSAGE_FLOW_ROOT_POINT;
    }

    /**
     * 会话级别的唯一标识
     */
    public String subRootPoint(){
        return subRootPoint;
    }


    public String msgFlowPoint(){
        return "MessageFlow_Point";
    }

    public String msgBubblesPoint(){
        return "MessageBubbles_Point";
    }

    /**
     * MESSAGE_FLOW_ROOT_POINT 根
     *
     * subRootPoint
     */
    @RootNodeAnnotaion(describe = "MessageFlow Root Node",rPoint = "rootPoint",rSubPoint = "subRootPoint")
    private void onRootNode(){
        // The map keys match the attribute names in the RootNodeAnnotaion above.
        HashMap<String,Object> rootMap = new HashMap<>();
        rootMap.put("rPoint",rootPoint());
        rootMap.put("rSubPoint",subRootPoint());
        rootMap.put("describe","MessageFlow Root Node");
        ProbeReporter.reportRootMap(rootMap);
    }

    /**
     * 实现判空操作，保证两个操作完成是同一个气泡（对象）的操作
     */
    private synchronized BubbleMonitorInfo analysisController(Map<String,Object> info){
        // info carries "type" (an ANALYSIS_CONTROL value), "key" (the message hash) and, for add,
        // "info". Because the method is synchronized, an add, remove or get on one bubble cannot
        // interleave with another. It returns null when the map is missing, the key is absent for
        // remove or get, the key is already present for add, or a cast throws.
        try{
            if(null == mBubbleAnalysis)
                return null;

            // These are unboxing casts, so a missing or non-Integer entry throws; the catch below
            // turns that into a null result.
            int key = (int)info.get("key");
            int type = (int)info.get("type");

            switch (type){
                // 开始分析
                case ANALYSIS_CONTROL_ADD:
                    // The first info for a key is kept: a repeat attach before detach does not
                    // replace the stored view.
                    if(!mBubbleAnalysis.containsKey(key)) {
                        BubbleMonitorInfo added = (BubbleMonitorInfo) info.get("info");
                        mBubbleAnalysis.put(key,added);
                        return added;
                    }
                    break;
                case ANALYSIS_CONTROL_REMOVE:
                    // 移除分析
                    if(mBubbleAnalysis.containsKey(key))
                        return mBubbleAnalysis.remove(key);
                    break;
                case ANALYSIS_CONTROL_GET:
                    // 获取分析中的气泡
                    if(mBubbleAnalysis.containsKey(key)){
                        return mBubbleAnalysis.get(key);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // 开始对气泡进行分析
    public void onViewAttachedToWindow(int position, final View view, final MessageVO message){
        // 采样率判断  -1 不采样直接上报
        if(mBubbleSampling != -1 && position %10 >= mBubbleSampling)
            return;

        // 过滤判断
        if(null != mBubbleFilter && mBubbleFilter.contains(String.valueOf(message.msgType)))
            return;

        // 检测判断
        if(null != mBubbleChecked && mBubbleChecked.contains(message.hashCode()))
            return;

        // The message hash keys both the analysis map and the checked list, so detach only cancels
        // the check if it sees the same hash.
        final int key = message.hashCode();

        // 开始分析气泡，必须现检测是否已经开始分析之后，再调起延迟分析
        analysisController(new HashMap<String, Object>(){
            {
                // The entry must be in the map before the timer is scheduled, because the timer's
                // GET treats a missing entry as "bubble gone".
                put("type",ANALYSIS_CONTROL_ADD);
                put("key",key);
                put("info",new BubbleMonitorInfo<>(message,view));
            }
        });

        // 开始气泡分析
        onAnalysisView(key,message);
    }

    // 表明气泡离开了屏幕
    public void onViewDetachedFromWindow(final MessageVO messageVO){
        // Removing the entry makes a pending timer's GET return null, so a bubble that scrolled
        // away before the delay ended is never checked.
        final int key = messageVO.hashCode();

        // 停止气泡分析
        analysisController(new HashMap<String, Object>(){
            {
                put("type",ANALYSIS_CONTROL_REMOVE);
                put("key",key);
            }
        });
    }

    // 启动分析
    private void onAnalysisView(final int key, final MessageVO message){
        // 延迟 mBubbleIntervalTime 毫秒后分析
        Observable.timer(mBubbleIntervalTime, TimeUnit.MILLISECONDS)
                  .subscribeOn(Schedulers.io())
                  .subscribe(new Consumer<Long>() {
                      @Override
                      public void accept(Long aLong) throws Exception {
                          // Runs once, mBubbleIntervalTime ms after attach; a null result means
                          // the bubble was detached in the meantime.
                          final BubbleMonitorInfo info = analysisController(new HashMap<String, Object>(){
                              {
                                  put("type",ANALYSIS_CONTROL_GET);
                                  put("key",key);
                              }
                          });
                          if(null == info){
                            return;
                        }

                          try{
                              // The key is marked checked before the message code is inspected, so
                              // a message without a code is also never retried.
                              if (null != info.view && null != mBubbleChecked) {
                                  //开始分析气泡
                                  mBubbleChecked.add(key);
                                  final TBMsgViewMonitorInfo params = new TBMsgViewMonitorInfo()
                                          .setRootPoint(MESSAGE_FLOW_ROOT_POINT);
                                  // Only messages whose original message has a code are monitored;
                                  // its message id becomes the trace id that ties this check to
                                  // the message.
                                  if(((Message)message.originMessage).getCode() != null){
                                      params.setTraceId(((Message)message.originMessage).getCode().getMessageId());
                                      ViewMonitor.getInstance().monitorView(info.view, params, new MonitorCallback2() {
                                          @Override
                                          public void onComplete(TBMsgViewMonitorInfo monitorInfo) {
                                              // An error result sends both a deduplicated error
                                              // report and a failure count tagged
                                              // "MsgType_<type>"; a null or error-free result
                                              // counts as a success.
                                              if(null != monitorInfo && monitorInfo.isError()) {
                                                  msgBubblesRecordElement(monitorInfo.getErrorCode(),monitorInfo.getElement().getItems().toString(),new HashMap<String, Object>(){
                                                      {
                                                          put("msgType",((MessageVO) info.t).msgType);
                                                      }
                                                  });

                                                  MessageLog.e("ViewMonitor", " message --> " + info.t);
                                                  onAnalysisFailCount("MsgType_" + ((MessageVO) info.t).msgType,monitorInfo.getElement().getItems().toString());
                                              }else{
                                                  onAnalysisSuccessCount();
                                              }
                                          }
                                      });
                                  }
                              }
                          }catch (Throwable throwable){
                              // Catching Throwable keeps cast errors or monitor crashes inside the
                              // timer callback; they are only logged.
                              MessageLog.e("ViewMonitorCrash","  --> " + Log.getStackTraceString(throwable));
                          }

                      }
                  });

    }


    public void onAnalysisSuccessCount(){
        // Success and failure counts share the module "message" and the point
        // "message_flow_bubble".
        MsgAsyncMonitor.commitSuccess(DP_MONITOR_MODEL_MESSAGE_FLOW,DP_MONITOR_POINT_MESSAGE_FLOW);
    }

    public void onAnalysisFailCount(String arg, String des){
        MsgAsyncMonitor.commitFail(DP_MONITOR_MODEL_MESSAGE_FLOW,DP_MONITOR_POINT_MESSAGE_FLOW,arg,des);
    }

    /**
     * 按 msgType 上报气泡异常
     *
     * @param errorCode 错误码
     * @param describe  错误描述
     * @param map       附加数据，需包含 msgType
     */
    public void msgBubblesRecordElement(String errorCode, final String describe, final Map<String, Object> map) {
        // Without a "msgType" entry the report is silently dropped, because the type is part of
        // the report name.
        if (map != null && map.containsKey("msgType"))
            slsReport(String.valueOf(map.get("msgType")), errorCode, describe, map);
    }

    /**
     * 同上，错误码固定为 "-1"
     *
     * @param describe 错误描述
     * @param map      附加数据，需包含 msgType
     */
    public void msgBubblesRecordElement(final String describe, final Map<String, Object> map) {
        if (map != null && map.containsKey("msgType"))
            slsReport(String.valueOf(map.get("msgType")), "-1", describe, map);
    }


    private void slsReport(String msgType, String badCode, String errorMsg, Map<String, Object> map) {
        try {

            // Returns early unless the configured sampling check for the bubble report switch
            // passes.
            if (!ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", KEY_BUBBLE_REPORT_SWITCH, 100L))
                return;

            // The msgType becomes part of the monitored name, e.g. type 101 is reported as
            // "cardType_101" under "messageView".
            MonitorErrorParam params = new MonitorErrorParam.Builder("messageView", "cardType_" + msgType, badCode, errorMsg)
                    .extInfo(map)
                    .build();

            // Repeats are found by the params hash code; the hash is recorded before the adapter
            // is resolved, so a report dropped for lack of an adapter is not sent again later.
            if (mBubbleReport.contains(params.hashCode()))
                return;
            mBubbleReport.add(params.hashCode());
            // The adapter is looked up again on each report while it is still null.
            if (mSlsReport == null)
                mSlsReport = ConfigManager.getInstance().getMonitorAdapter();
            if (mSlsReport != null) {
                mSlsReport.monitorError(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values for the "type" entry read by analysisController.
     */
    public final static int ANALYSIS_CONTROL_ADD = 0;
    public final static int ANALYSIS_CONTROL_REMOVE = 1;
    public final static int ANALYSIS_CONTROL_GET = 2;
}
