/*
 * Carries one pop-up layer request through its stages (waiting, queued, suspended, showing,
 * removed), so each stage can read and update the same record. The domain id and layer type are
 * fixed at construction, and status starts at WAITING. Only setStatus changes it afterwards. The
 * activity and master view are held through weak references, so they can read back as null after
 * collection, while the layer and host views are held strongly. Scheduling options sit in
 * PopParam, and the stored callback receives stage events; the V1 interface adds removal and
 * enqueue events.
 */
package com.alibaba.poplayer.layermanager;

import android.app.Activity;
import android.view.View;

import com.alibaba.poplayer.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Container for work.
 * 弹窗做为一种任务，需要经过「排队」，「展示」等阶段流转，PopRequest的出现，方便在各个阶段进行信息的传递.
 */
public class PopRequest {


    /**
     * 弹窗任务，业务方专用id.
     */
    public final int mDomian;

    /**
     * 弹窗任务，弹窗类型，用以区分不同类型.
     */
    public final String mLayerType;

    /**
     * Always assigned through setAttachActivity, even for a null activity, so after construction
     * this field holds a WeakReference rather than null.
     */
    public WeakReference<Activity> attachActivity;

    public PopParam mPopParam;

    /**
     * Stays null until setMasterView is first called.
     */
    public WeakReference<View> mMasterViewRef;//用于定位Dialog实现的view,比如h5

    public View mLayer;


    /**
     * 宿主容器,在客制化的展示容器中，需要保存初始展示的目标容器.
     */
    public View mHostView;

    public Status mStatus;

    public Map<String, Object> mPopCheckResponse;

    /**
     * 进行各个状态变更时的回调.
     */
    public PopRequestStatusCallBack mStatusCallBacks;

    /**
     * 调用方可以设置完成Tag
     */
    public Object extra;

    /**
     * Leaves mPopParam null, so callers must call setPopParam before any code reads priority or
     * the queue flags.
     */
    public PopRequest(int pDomian, String pLayerType, Activity activity, PopRequestStatusCallBack pStatusCallBacks) {
        mDomian = pDomian;
        mLayerType = pLayerType;
        mStatus = Status.WAITING;
        mStatusCallBacks = pStatusCallBacks;
        setAttachActivity(activity);
    }


    public PopRequest(int pDomian,
                      String pLayerType,
                      Activity activity,
                      PopRequestStatusCallBack pStatusCallBacks,
                      int pPriority,
                      boolean pEnqueue,
                      boolean pForcePopRespectingPriority,
                      boolean pExclusive) {
        mDomian = pDomian;
        mLayerType = pLayerType;
        mStatus = Status.WAITING;
        mStatusCallBacks = pStatusCallBacks;
        setAttachActivity(activity);
        // For example, arguments (3, true, false, true) give priority 3, queueing enabled, no
        // forced ordering and exclusive display.
        setPopParam(new PopParam(pPriority, pEnqueue, pForcePopRespectingPriority, pExclusive));
    }

    public int getDomian() {
        return mDomian;
    }

    public String getLayerType() {
        return mLayerType;
    }

    public PopParam getPopParam() {
        return mPopParam;
    }

    public void setPopParam(PopParam pPopParam) {
        mPopParam = pPopParam;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status pStatus) {
        this.mStatus = pStatus;
    }

    public Activity getAttachActivity() {
        return Utils.getObjectFromWeak(attachActivity);
    }

    public String getAttachActivityName() {
        // Resolves the weak reference once and uses that result. Returns an empty
        // string when no activity is held.
        Activity activity = Utils.getObjectFromWeak(attachActivity);
        return activity != null ? activity.getClass().getName() : "";
    }

    /**
     * Replaces any earlier reference with a new WeakReference, without changing status or views.
     */
    public void setAttachActivity(Activity pActivity) {
        attachActivity = new WeakReference<Activity>(pActivity);
    }

    public PopRequestStatusCallBack getStatusCallBacks() {
        return mStatusCallBacks;
    }


    public View getMasterView() {
        return Utils.getObjectFromWeak(mMasterViewRef);
    }

    public void setMasterView(View pMasterViewRef) {
        mMasterViewRef = new WeakReference<>(pMasterViewRef);
    }

    public View getLayer() {
        return mLayer;
    }

    public void setLayer(View pLayer) {
        mLayer = pLayer;
    }

    public View getHostView() {
        return mHostView;
    }

    public void setHostView(View pHostView) {
        mHostView = pHostView;
    }

    public Map<String, Object> getPopCheckResponse() {
        return mPopCheckResponse;
    }

    public void setPopCheckResponse(Map<String, Object> popCheckResponse) {
        mPopCheckResponse = popCheckResponse;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Returns false in this class; it is a public non-final method, so a subclass can override it.
     */
    public boolean enableFullScreen() {
        return false;
    }

    /**
     * Every request starts as WAITING; setStatus writes any other value without checking which
     * stage comes before it.
     */
    public enum Status {
        WAITING, READY, ENQUEUED, REMOVED, SUSPENDED, SHOWING
    }

    public static class PopParam {
        public int priority;
        public boolean enqueue;
        public boolean forcePopRespectingPriority;//缺省为false,高优先级在队列中时，保证优先执行（即，假设高优先级先加入，中优先级后加入，高优先级在队列中且中优先级无法直接弹出时，此时优先压后）
        public boolean exclusive;//缺省为false,是否独占弹出（即，高优先级弹窗时，将低优先级且（非独占）的弹窗移出队列）

        /**
         * Leaves priority at 0 and every flag false, the Java defaults for these fields.
         */
        public PopParam() {

        }

        public PopParam(int pPriority, boolean pEnqueue, boolean pForcePopRespectingPriority, boolean pExclusive) {
            priority = pPriority;
            enqueue = pEnqueue;
            forcePopRespectingPriority = pForcePopRespectingPriority;
            exclusive = pExclusive;
        }
    }

    /**
     * Each method receives the affected request, so one callback instance can serve several
     * requests.
     */
    public interface PopRequestStatusCallBack {
        void onReady(PopRequest pPopRequest);

        void onSuspended(PopRequest pPopRequest);

        void onRecovered(PopRequest pPopRequest);

        void onForceRemoved(PopRequest pPopRequest);
    }

    public interface PopRequestStatusCallBackV1 extends PopRequestStatusCallBack {
        void onRemoved(PopRequest pPopRequest);

        void onEnqueue(PopRequest pPopRequest);
    }
}
