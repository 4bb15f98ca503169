/*
 * Gathers the element tree under a view for a monitoring record and hands the filled record to a
 * callback. Whether monitoring runs is fixed once, in the constructor: it is on when the probe
 * config's full list contains the process name, and otherwise it follows the probe switch.
 * monitorView filters by root point, collects the view asynchronously through MsgViewService, and
 * stores the element on the info before calling back.
 */
package stable.probe.support;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.monitor.view.TBMsgViewElement;
import com.taobao.stable.probe.proxy.monitor.TBMsgViewMonitorInfo;

import stable.probe.context.ProbeContext;
import link.log.LinkLog;
import tbmsg.probe.TBMsgService;
import msg.view.MsgViewService;
import msg.view.ViewCallback;

public class ViewMonitor {
    public static ViewMonitor instance;

    public boolean enabled = false;

    public ViewMonitor() {
        if (TBMsgStableProbeConfig.getUtdidFull().contains(ProbeContext.getProcessName())) {
            enabled = true;
        } else {
            enabled = TBMsgStableProbeConfig.isOpenStableProbe();
        }

    }

    public static ViewMonitor getInstance() {
        // The instance is created lazily without locking, and enabled is read from config only at
        // that first creation.
        if (instance == null) {
            instance = new ViewMonitor();
        }
        return instance;
    }

    public void monitorView(final View view, final TBMsgViewMonitorInfo info, final MonitorCallback2 callback) {
        if (!enabled || info == null) {
            MessageLog.e("TBMsgViewMonitor", " return openStableProbe " + enabled + " " +  info);
            return;
        }

        String filterKey = TBMsgService.getInstance().pointFilter;
        // With a filter set, only info whose root point matches it, ignoring case, passes; an
        // empty filter lets every point through.
        if (!TextUtils.isEmpty(filterKey) && !filterKey.equalsIgnoreCase(info.getRootPoint())) {
            MessageLog.e("TBMsgViewMonitor", " return " + filterKey + " -->monitor point " + info.getRootPoint());
            return;
        }

        // A null view is checked after the logged filters, so it returns without a log.
        if (view == null) {
            return;
        }

        MsgViewService.getInstance().collectViews(info.getTraceId(), new TBMsgViewElement(view), new ViewCallback<TBMsgViewElement>() {
            @Override
            public void onData(TBMsgViewElement viewElement) {
                LinkLog.logLinkObject("TBMsgViewMonitor_", viewElement);
                // Without a callback, the element is only logged and never stored on info.
                if (callback != null) {
                    info.setElement(viewElement);
                    callback.onComplete(info);
                }


            }

            @Override
            public void onError(Throwable e) {
                // On error nothing calls the callback, so onComplete never fires for this view.
                MessageLog.e("TBMsgViewMonitoranalysisView onError " + e.getMessage());
                e.printStackTrace();
            }
        });
    }
}
