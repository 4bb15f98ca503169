/*
 * Turns push-channel callbacks delivered through TaoBaseService into app actions. onData decodes
 * each payload as text, records a tracking hit, parses it as JSON and routes it by service id. For
 * "lstretailer" it routes on the message's "type" field, then on its "command" field. For
 * "lst_yoyo" it forwards the whole object to SdkContext2, then saves address data or tracks other
 * commands. The connection callbacks only build messages or write them to ALog, and onCreate
 * stores the service itself in serviceContext.
 */
package com.alibaba.wireless.lstretailer;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.userconfig.UserConfigObserverable;
import com.alibaba.wireless.lstretailer.tools.TLogUploader;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.ALog;
import com.ut.mini.UTAnalytics;

import app.core.base.common.address.AddressManager;
import app.core.base.common.registry.TargetRegistry;
import app.brilarel.ExpressionEvaluator;
import app.util3.AppContext;
import app.dai.DaiInputConverter;
import app.event2.EventBus2;
import app.floatview.FloatViewManager;
import app.profile.home.MenuStatusEvent;
import app.tracking2.PageTracker;
import app.sdk.SdkContext2;

import java.util.Map;

public class AliCallBackService extends TaoBaseService {
	
    public static final String ACTION_USER_LEVEL_CHANGED  = "ACTION_USER_LEVEL_CHANGED";

    public Context serviceContext;

    public AliCallBackService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Assigned only after super.onCreate(), so serviceContext is null until the service has
        // been created.
        serviceContext = this;

    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        String msg = "Service " + serviceId + " onBind, errcode:" + errorCode;
    }

    @Override
    public void onResponse(String serviceId, String dataId, int i, byte[] bytes, ExtraInfo extraInfo) {
        // Null bytes are shown as the text "null" instead of being decoded.
        String msg = "Service " + serviceId + " onResponse:" + ((bytes == null) ? "null" : new String(bytes)) + "errorCode:" + i;
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        String msg   = connectInfo.host + " isInapp:" + connectInfo.isInapp + " isCenterHost:" + connectInfo.isCenterHost;
        // The message is already fully built, so an empty varargs array is passed.
        ALog.d("AliCallBackService", msg, new Object[0]);

    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, ExtraInfo extraInfo) {
        String msg = "Service " + serviceId + " userId:" + userId + " onMessage:" + new String(bytes);

        // Every data message is tracked here under "accs" for any service id, before any parsing
        // or routing.
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("accs");
        builder.setEventName("onData");
        builder.addProperty("Service", serviceId);
        builder.addProperty("userId", userId);
        builder.addProperty("onMessage", new String(bytes));
        builder.send();
        
        String json = new String(bytes);
        JSONObject jsonObject = null;
        try{
            // If parsing fails, an "Exception" hit carries the raw text and jsonObject stays null.
            // The lstretailer branch then does nothing, and the lst_yoyo branch still posts null
            // to SdkContext2 but skips the rest.
            jsonObject = JSON.parseObject(json);
        }catch(Exception e){
        	
            PageTracker.HitBuilder builderException = PageTracker.newCustomHit("accs");
            builderException.setEventName("Exception");
            builderException.addProperty("data", json);
            builderException.send();
        }

        // The match on "lstretailer" is case-sensitive, while "lst_yoyo" is matched ignoring case.
        // Other service ids get only the tracking hit above.
        if("lstretailer".equals(serviceId)) {

            if(jsonObject != null) {
                // The branches form one else-if chain in which "type" is tested before "command".
                // A message with type "levelChange" and command "floatWin" runs only the
                // level-change branch.
                if("levelChange".equals(jsonObject.get("type"))) {
                    // 等级变更
                	UserConfigObserverable.getInstance().getConfigChangeSubject().onNext(0L);
                } else if("bizStatusChange".equals(jsonObject.get("type"))) {

                    try {
                        JSONObject content = jsonObject.getJSONObject("content");

                        // Checking for null before unboxing into int means a message without
                        // bizStatus posts no event. A NumberFormatException while reading the
                        // fields is ignored in the same way.
                        if(content.getInteger("bizStatus") != null) {
                            int bizStatus = content.getInteger("bizStatus");
                            String bizType = content.getString("type");

                            EventBus2.getDefault().post(MenuStatusEvent.class, new MenuStatusEvent(bizStatus, bizType));

                        }
                    } catch (NumberFormatException ignore) {

                    }
                }else if("floatWin".equals(jsonObject.getString("command"))) {
                    // getString hands the "data" value over as text, so a nested object arrives as
                    // its JSON string.
                    FloatViewManager.getInstance().onAccsMessage(jsonObject.getString("data"));
                }else if("uploadTLog".equals(jsonObject.getString("command"))) {
                     TLogUploader.upload(jsonObject.getString("data"));

                }else if("parse".equals(jsonObject.getString("command"))) {
                    String param = jsonObject.getString("data");
                    PageTracker.HitBuilder builder2 = PageTracker.newCustomHit("accs");
                    builder2.setEventName("expression_parse");
                    // The expression result is not sent back on the channel; it is only recorded
                    // as the "result" property of this hit.
                    builder2.addProperty("result", ExpressionEvaluator.getInstance().evaluate(param, AppContext.getApplication()));

                    builder2.send();

                } else if("levelChange".equals(jsonObject.getString("command"))) {
                	
                	// This branch does more than the type-based "levelChange" branch. It also
                	// posts a TargetRegistry built from "data" and sends a click hit carrying the
                	// whole raw JSON.
                	UserConfigObserverable.getInstance().getConfigChangeSubject().onNext(0L);
                    EventBus2.getDefault().post(TargetRegistry.class, new TargetRegistry(jsonObject.getString("data")) );
                    PageTracker.HitBuilder builder3 = PageTracker.newClickHit("lst_yoyo");
                    builder3.setEventName("level_change");
                    builder3.addProperty("result", json);

                    builder3.send();
                } else if("dataAgent".equals(jsonObject.getString("command"))) {
                    PageTracker.HitBuilder optHitBuilder = PageTracker.newCustomHit("dataAgent");
                    optHitBuilder.setAction("accsCommandReceived");
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The "data" object is flattened into hit properties by DaiInputConverter, and
                    // the command name is set as the action.
                    optHitBuilder.addProperties(DaiInputConverter.convert(data));
                    optHitBuilder.send();
                }
            }

        }else if("lst_yoyo".equalsIgnoreCase(serviceId)){
            //微动协议回调信息
            SdkContext2.getInstance().postEvent(jsonObject);
            //写入数据同步到本地
            try {
                // Only the first element of the "data" array is examined. It is used only when its
                // srvInstanceId equals "_lstWriteDataSi_", ignoring case.
                if(jsonObject != null && "yoyo_protocols".equals(jsonObject.getString("command"))){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if(jsonArray != null && !jsonArray.isEmpty()){
                        JSONObject addressJsonObject = jsonArray.getJSONObject(0);
                        if(addressJsonObject != null && "_lstWriteDataSi_".equalsIgnoreCase(addressJsonObject.getString("srvInstanceId"))){
                            JSONObject addJsonObj = addressJsonObject.getJSONObject("data");
                            if(addJsonObj != null) {
                                //更新保存到本地
                                AddressManager.getInstance().update(addJsonObj);

                                //保存重要的用户信息到埋点
                                for (Map.Entry<String, Object> entry : addJsonObj.entrySet()) {
                                    // Only non-null entries whose keys start with "g_" become
                                    // global tracker properties, stored as strings. For example,
                                    // {"g_city":5,"name":"x"} sets g_city to "5" and ignores name.
                                    if (entry.getKey() != null && entry.getKey().startsWith("g_") && entry.getValue() != null) {
                                        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(entry.getKey(), entry.getValue().toString());
                                    }
                                }
                            }
                        }
                    }
                } else if(jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("command"))) {
                    // Any other command that is not empty is tracked under "DAI_accs", with the
                    // command name as the action.
                    String command = jsonObject.getString("command");
                    JSONObject obj = jsonObject.getJSONObject("data");
                    PageTracker.HitBuilder builder4 = PageTracker.newCustomHit("DAI_accs");
                    builder4.setAction(command);
                    builder4.addProperties(DaiInputConverter.convert(obj));
                    builder4.send();

                }
            } catch (Throwable t) {
                // Any Throwable raised in the yoyo handling, including from AddressManager, is
                // reported with its message instead of escaping. The SdkContext2 post above this
                // try is not covered.
                PageTracker.HitBuilder builder2 = PageTracker.newCustomHit("lst_yoyo");
                builder2.setEventName("write_data_error");
                builder2.addProperty("result", t.getMessage());
                builder2.send();
            }
        }

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        String msg = "Service " + serviceId + " onSendData:" + errorCode + " dataId:" + dataId;
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        // Unlike onConnected, this message also carries the error code and error detail from
        // connectInfo.
        String msg = connectInfo.host + " isInapp:" + connectInfo.isInapp + " isCenterHost:" + connectInfo.isCenterHost
                + "errorCode:" + connectInfo.errorCode + " detail:" + connectInfo.errordetail;
        ALog.d("AliCallBackService", msg, new Object[0]);
    }
    
    @Override
    public void onAntiBrush(boolean arg0, TaoBaseService.ExtraInfo extraInfo) {
        // Only the boolean outcome is logged; extraInfo is not read.
        String msg = "anti brush result:" + arg0;
        ALog.d("AliCallBackService", msg, new Object[0]);
    }
    
}
