/*
 * Counts "00001" login events for each account in the seller app and reports a bc_login/offLine
 * error once an account's count passes 5, then restarts that account's count at 0. Events "00009"
 * and "00003" reset the named account's count to 0 in any app. The account is taken from each
 * event's content, so one instance tracks many accounts.
 */
package com.taobao.message.launcher.monitor;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginMonitor implements EventListener {

    public final String TAG = "LoginMonitor";

    /**
     * Set only by the constructor; onEvent keys its counts by the event content, not by this
     * field.
     */
    public String mIdentifier;

    public final String MODULE = "bc_login";
    public final String POINT = "offLine";

    /**
     * This map is concurrent because onEvent may be called from several threads. The get followed
     * by put is done while holding the map's lock, so concurrent events for one account are each counted.
     */
    public final Map<String, Integer> loginCountMap = new ConcurrentHashMap<String, Integer>();

    public LoginMonitor(String accountId) {

        this.mIdentifier = accountId;
    }

    @Override
    public void onEvent(Event<?> event) {
        try{
            // The cast runs before any type check, so an event whose content is not a String
            // throws here whatever its type and ends in the catch below.
            String accountId = (String) event.content;
            if(TextUtils.equals(event.type,"00001") && Env.isSellerApp()){
                int loginCount = 0;
                synchronized (loginCountMap) {

                //key 是一个accontId  value是一个计数
                if(loginCountMap.get(accountId) != null){
                    loginCount = loginCountMap.get(accountId);
                }

                loginCount = loginCount + 1;
                loginCountMap.put(accountId,loginCount);

                // Trace: after five "00001" events the count is 5; the sixth makes it 6, which
                // passes the check, resets the entry to 0 and sends one report.
                if(loginCount > 5){
                    loginCountMap.put(accountId,0);
                    MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(MODULE, POINT, "-1008", " offLine too many ").build();
                    MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
                    if (null != monitorProvider) {
                        monitorProvider.monitorError(monitorErrorParam);
                    }
                }
                }
            }else if(TextUtils.equals(event.type,"00009")) {
                loginCountMap.put(accountId,0);
            }else if(TextUtils.equals(event.type,"00003")) {
                loginCountMap.put(accountId,0);
            }
        }catch (Exception e){
            MessageLog.e(TAG, " error " + Log.getStackTraceString(e));
        }

    }

    public void init() {
    }

}
