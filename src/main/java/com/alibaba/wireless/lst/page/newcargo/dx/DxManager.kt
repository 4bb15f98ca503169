/*
 * Renders one card from a DxModel template through a TurboxManager that is created on first use,
 * and routes bus events to per-type listeners. bindData stamps the data with this instance's key
 * and position before binding it. registerMatcher subscribes to EventBus2 for an event class and
 * forwards accepted events to the listener that registerListener set for that class. destroy
 * unsubscribes everything and releases the manager.
 */
package com.alibaba.wireless.lst.page.newcargo.dx

import android.content.Context
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.page.newcargo.dx.model.DxModel
import com.alibaba.wireless.lst.page.newcargo.turbox.TurboxManager

import app.card.CardRenderer
import app.card.EventKeys
import app.card.EventListener2
import app.card.EventMatcher
import app.event2.EventBus2
import app.rx.DefaultErrorSubscriber
import app.util3.safeUnsubscribe

import rx.Subscription

class DxManager(private val dxModel: DxModel) : CardRenderer {
    private val turboxManagerLazy = lazy {
        TurboxManager(false)
    }

    private val turboxManager: TurboxManager
        get() = turboxManagerLazy.value

    protected val typeListeners = HashMap<Any, EventListener2<Any>>()
    protected val eventSubscriptionMap = HashMap<Any, Subscription>()

    override fun destroy() {
        for (subscription in eventSubscriptionMap.values) {
            subscription.safeUnsubscribe()
        }

        turboxManager.release()
    }

    /**
     * Key derived from this object's hash code; bindData writes it under eventSourceKey and
     * registerMatcher passes it to the matcher.
     */
    fun getInstanceKey(): String {
        return hashCode().toString()
    }

    override fun createView(ctx: Context): View {
        return turboxManager.createView(ctx, dxModel.getTemplateModel(), false)
    }

    override fun bindData(view: View, dataJson: JSONObject, position: Int, force: Boolean) {
        dataJson[EventKeys.eventSourceKey] = getInstanceKey()

        // A negative position leaves positionKey unwritten.
        if (position >= 0) {
            dataJson[EventKeys.positionKey] = position
        }

        turboxManager.bind(dataJson, force)
    }

    override fun <T> registerMatcher(clz: Class<T>, matcher: EventMatcher<T>?) {
        // put returns any earlier subscription for the same class, which is cancelled below, so
        // each class keeps at most one live subscription; a null matcher accepts every event.
        val oldSubscription = eventSubscriptionMap.put(clz, EventBus2.getDefault().subscribe2(clz, object : DefaultErrorSubscriber<T>() {
            override fun onNext(event: T) {
                super.onNext(event)
                if (matcher == null || matcher.matches(event, getInstanceKey())) {
                    dispatchEvent(clz, event)
                }
            }
        }, false))

        oldSubscription?.safeUnsubscribe()
    }

    override fun <T> registerListener(clz: Class<T>, listener: EventListener2<T>) {
        // Replaces any earlier listener for the class; it is stored through an unchecked cast to
        // EventListener2<Any>.
        typeListeners[clz] = listener as EventListener2<Any>
    }

    fun <T> dispatchEvent(clz: Class<T>, event: T) {
        // An event whose class has no registered listener is dropped.
        typeListeners[clz]?.onEvent(event as Any)
    }

    override fun onPositionChanged(position: Int) {
        turboxManager.onAppear(position)
    }
}
