/*
 * Turns raw UT or BX behavior events into one common event record and runs that record through an
 * ordered chain of processors. A single lazily created instance registers its processors at
 * construction, but only if the BUDS memory switch is on at that moment. For each event, every
 * processor that does not skip it gets three stages in turn, pre, main and post, each taking the
 * previous result, and any null result ends the chain. The Object entry point converts first and
 * turns any thrown error into a monitor record and a null result.
 */
package com.taobao.android.behavix.buds.pipeline;

import android.text.TextUtils;

import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.event.BHRUTEvent;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.buds.event.BUDSBaseEventExt;
import com.taobao.android.behavix.buds.event.IBUDSEvent;
import com.taobao.android.behavix.buds.process.BUDSEventFilter;
import com.taobao.android.behavix.buds.process.BUDSEventStore;
import com.taobao.android.behavix.buds.process.BUDSEventUpdateAppOut;
import com.taobao.android.behavix.buds.process.BUDSEventUpdateEnter;
import com.taobao.android.behavix.buds.process.BUDSEventUpdateLeave;
import com.taobao.android.behavix.buds.process.BUDSEventUpdatePVArgs;
import com.taobao.android.behavix.buds.process.BUDSEventUpdatePeriodSession;
import com.taobao.android.behavix.buds.process.IBUDSEventProcessor;
import com.taobao.android.behavix.internal.Util;
import com.taobao.android.behavix.node.BizArgManager;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.status.BehaviXStatusMgr;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class BUDSEventPipeline implements IBUDSEventPipeline {

    /**
     * Registration order is execution order; registerProcessor keeps the names unique.
     */
    private List<IBUDSEventProcessor> processors = new ArrayList<>();
    private static volatile BUDSEventPipeline mInstance;

    private BUDSEventPipeline() {
        // With the switch off here the list stays empty, and since the single instance is kept,
        // processEvent then returns null for every event even after the switch turns on, unless
        // processors are registered later.
        if (!BehaviXSwitch.MemorySwitch.getEnableBUDS()) {
            return;
        }
        registerProcessor(new BUDSEventFilter());
        registerProcessor(new BUDSEventStore());
        registerProcessor(new BUDSEventUpdateEnter());
        registerProcessor(new BUDSEventUpdateLeave());
        registerProcessor(new BUDSEventUpdatePVArgs());
        registerProcessor(new BUDSEventUpdateAppOut());
        registerProcessor(new BUDSEventUpdatePeriodSession());

    }

    public static BUDSEventPipeline getInstance() {
        // Double-checked locking. mInstance is volatile, so no thread sees it before
        // construction has finished.
        if (mInstance == null) {
            synchronized (BUDSEventPipeline.class) {
                if (mInstance == null) {
                    mInstance = new BUDSEventPipeline();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void registerProcessor(IBUDSEventProcessor processor) {
        if (processor == null) {
            return;
        }
        for (IBUDSEventProcessor p : processors) {
            // Duplicates are found by getName, not by object identity, so a second processor with
            // an equal name is dropped with a warning.
            if (TextUtils.equals(p.getName(), processor.getName())) {
                TLog.logw("behavix_track", "registerProcessor", "same processor cannot register");
                return;
            }
        }
        processors.add(processor);
    }

    @Override
    public IBUDSEvent processEvent(IBUDSEvent event) {
        // Returns null, not the input, when there is nothing to run.
        if (event == null || processors.size() <= 0) {
            return null;
        }
        if (!BehaviXSwitch.MemorySwitch.getEnableBUDS()) {
            return null;
        }
        IBUDSEvent e = event;
        for (IBUDSEventProcessor processor : processors) {
            // skipProcess is asked about the event as first passed in, while the stages below work
            // on the running result e, which earlier processors may have replaced.
            if (processor.skipProcess(event)) {
                continue;
            }
            e = processor.preProcessEvent(e);
            // A null from any stage stops the chain and becomes the return value; for example, if
            // the second of three processors returns null from processEvent, its postProcessEvent
            // and the whole third processor never run.
            if (e == null) {
                break;
            }
            e = processor.processEvent(e);
            if (e == null) {
                break;
            }
            e = processor.postProcessEvent(e);
            if (e == null) {
                break;
            }
        }
        // If every processor skips, the input event comes back unchanged.
        return e;
    }

    @Override
    public IBUDSEvent processEvent(Object event, BUDSEventOption option) {
        if (event == null) {
            return null;
        }
        try {
            if (!BehaviXSwitch.MemorySwitch.getEnableBUDS()) {
                return null;
            }
            // convertEvent returns null for unsupported types, which the overload above turns into
            // a null result.
            return processEvent(convertEvent(event, option));
        } catch (Throwable throwable) {
            BehaviXMonitor.recordThrowable("BUDSEventPipeline.processEvent", null, null, throwable);
        }
        return null;
    }

    /**
     * Copies fields from a BHRUTEvent or a BHREvent into a new BUDSBaseEventExt; any other object
     * yields null. The UT check comes first, so it wins for an object that passes both checks.
     */
    public IBUDSEvent convertEvent(Object event, BUDSEventOption option) {
        BUDSBaseEventExt budsEvent = null;
        if (event instanceof BHRUTEvent) {
            budsEvent = new BUDSBaseEventExt();
            BHRUTEvent utEvent = (BHRUTEvent) event;
            budsEvent.setOption(option);
            budsEvent.setSource("ut");
            budsEvent.setScene(utEvent.page);
            // The UT event id is mapped to an action type by Util rather than copied.
            budsEvent.setActionType(Util.covertUTEventToActionType(utEvent.eventId));
            budsEvent.setActionName(utEvent.arg1);
            budsEvent.setBizId(utEvent.arg2);
            budsEvent.setExtraArg(utEvent.arg3);
            budsEvent.setBizArgs(utEvent.args);
            try {
                // A failure while building the map is recorded and leaves the map unset; the
                // remaining fields are still copied.
                budsEvent.setBizArgsMap(BizArgManager.getInstance().kvStringToBizArgKVMap(budsEvent.getScene(), budsEvent.getActionType(), budsEvent.getActionName(),
                        UserActionUtils.convertStringAToKVSString(utEvent.args, "bizArgsFrom=UTPlugin")));
            } catch (Throwable e) {
                BehaviXMonitor.recordThrowable("convertEvent.BHRUTEvent", null, null, e);
            }
            budsEvent.setUserId(utEvent.userId);
            // Converted with Util.toLong, with 0 as the default; the page stay time below follows
            // the same rule.
            budsEvent.setCreateTime(Util.toLong(utEvent.createTime, 0L));
            budsEvent.setPeriodSessionId(utEvent.sessionId);
            budsEvent.setActionDuration(Util.toLong(utEvent.pageStayTime, 0L));
        } else if (event instanceof BHREvent) {
            BHREvent bhrEvent = (BHREvent) event;
            budsEvent = new BUDSBaseEventExt();
            budsEvent.setOption(option);
            budsEvent.setSource("bx");
            budsEvent.setScene(bhrEvent.scene);
            budsEvent.setActionType(bhrEvent.actionType);
            budsEvent.setActionName(bhrEvent.actionName);
            // The object-valued map wins when it has at least one entry and is converted to
            // strings; otherwise the string map is copied as is, null included.
            if (bhrEvent.bizArgKVMapObject != null && bhrEvent.bizArgKVMapObject.size() > 0) {
                budsEvent.setBizArgsMap(UserActionUtils.convertMapObjectToString(bhrEvent.bizArgKVMapObject));
            } else {
                budsEvent.setBizArgsMap(bhrEvent.bizArgsMap);
            }
            budsEvent.setUserId(bhrEvent.userId);
            budsEvent.setCreateTime(bhrEvent.createTime);
            budsEvent.setUpdateTime(bhrEvent.updateTime);
            budsEvent.setSessionId(bhrEvent.sessionId);
            budsEvent.setBizId(bhrEvent.bizId);
            budsEvent.setActionDuration(bhrEvent.actionDuration);
            budsEvent.setBizArgs(bhrEvent.bizArgs);
            budsEvent.setActionArgs(bhrEvent.actionArgs);
            budsEvent.setFromScene(bhrEvent.fromScene);
            // Integer flags become true only for exactly 1, so 0, 2 or -1 all give false.
            budsEvent.setFirstEnter(bhrEvent.isFirstEnter == 1);
            budsEvent.setDestroy(bhrEvent.destroy == 1);
            budsEvent.setToScene(bhrEvent.toScene);
            // The period session id comes from the status manager's current UT session, not from
            // the BX event.
            budsEvent.setPeriodSessionId(BehaviXStatusMgr.getInstance().getUtSessionId());
            budsEvent.setReserve1(bhrEvent.reserve1);
            budsEvent.setReserve2(bhrEvent.reserve2);
        }
        return budsEvent;
    }
}
