/*
 * Binds a context to interaction events from two sources, the EventBus2 UISrvProtocolEvent stream
 * and EventQueue.pollEvents. Each event not yet handled for that context is resolved to an
 * Interaction, shown, and announced with an EventHolder2. processedEvents blocks repeats until an
 * EventHolder on the bus frees the key or clear() empties the map. contextTasks keeps shown
 * interactions per context so that clear() can dismiss them.
 */
package app.ui.binding

import android.app.Activity
import android.content.Context
import android.view.View
import app.tracking2.PageTracker
import app.event2.EventBus2
import app.rx.DefaultErrorSubscriber
import app.sdk.SdkContext2
import app.liveshow.throttle.ThrottleManager
import com.alibaba.ut.abtest.UTABTest
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import com.alibaba.wireless.yoyo.YYLog
import com.alibaba.wireless.yoyo.protocol.YYInteractionConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class InteractionBinder {

    /**
     * Demand on EventQueue's stream; it is replaced on each subscribe and cancelled by unbind.
     */
    private var subscription: Subscription? = null;

    private var removeSubscription: rx.Subscription? = null

    private var eventSubscription: rx.Subscription? = null

    /**
     * Hash of the context resolved by the last bind; unbind compares its target against it.
     */
    var contextHash: Int? = null

    /**
     * Interactions shown per context; each bind starts a fresh empty list, and clear dismisses and
     * drops it.
     */
    var contextTasks: MutableMap<Any, ArrayList<Interaction>> = HashMap()

    /**
     * Key is the context's hash code plus interactionId, value the messageId; a present key means
     * the interaction already fired for that context.
     */
    private val processedEvents = HashMap<String, String>()

    fun bind(target: Any) {
        // A View resolves to its own context, and any other target falls back to the application.
        val context: Context? = (if (target is Activity) {
            target
        } else if (target is View) {
            target.context
        } else {
            null
        }) ?: SdkContext2.getInstance().application
        contextHash = context?.hashCode() ?: 0
        // Binding the same context again replaces its task list without dismissing the
        // interactions already in it.
        contextTasks[context as Context] = ArrayList()
        // The old listener is dropped first, so a second bind replaces handling rather than
        // doubling it.
        eventSubscription?.unsubscribe()
        eventSubscription =
            EventBus2.getDefault().subscribe3(UISrvProtocolEvent::class.java, object : DefaultErrorSubscriber<UISrvProtocolEvent>() {
                override fun onNext(uiSrvProtocolEvent: UISrvProtocolEvent?) {
                    super.onNext(uiSrvProtocolEvent)
                    if (uiSrvProtocolEvent == null) {
                        return
                    }
                    // For example, context hash 12345 and interactionId "a1" give key "12345a1";
                    // any later event with "a1" is dropped here.
                    if (processedEvents[context.hashCode().toString() + uiSrvProtocolEvent.interactionId] != null) {
                        //如果交互已经触发，就不再重新触发
                        uiSrvProtocolEvent.isProcessing = false
                        return
                    }
                    // The key is recorded before resolving, so an interaction that fails to
                    // resolve is not retried until its key is removed.
                    processedEvents[context.hashCode().toString() + uiSrvProtocolEvent.interactionId] =
                        uiSrvProtocolEvent.messageId
                    YYLog.log(YYLog.TaskType.HANDLE, uiSrvProtocolEvent.messageId) {
                        val action = resolveAction(context, uiSrvProtocolEvent)
                        if (action != null) {
                            action.show(context, uiSrvProtocolEvent)
                            EventBus2.getDefault()
                                .post(EventHolder2::class.java, EventHolder2(uiSrvProtocolEvent))
                        } else {
                            uiSrvProtocolEvent.isProcessing = false
                        }
                    }
                }
            })
        // Queued events for this context arrive on the main thread and share processedEvents, so
        // one interaction id fires once across both sources.
        EventQueue.pollEvents(context)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<UISrvProtocolEvent> {
                override fun onComplete() {
                }

                override fun onSubscribe(s: Subscription) {
                    subscription?.cancel()
                    subscription = s
                    // Long.MAX_VALUE asks for unbounded demand, so the queue is never held back.
                    s.request(Long.MAX_VALUE)
                }

                override fun onNext(event: UISrvProtocolEvent) {
                    if (processedEvents[context.hashCode().toString() + event.interactionId] != null) {
                        //如果交互已经触发，就不再重新触发
                        event.isProcessing = false
                        return
                    }
                    processedEvents[context.hashCode().toString() + event.interactionId] = event.messageId
                    YYLog.log(YYLog.TaskType.HANDLE, event.messageId) {
                        val action = resolveAction(context, event)
                        if (action != null) {
                            action.show(context, event)
                            EventBus2.getDefault()
                                .post(EventHolder2::class.java, EventHolder2(event))
                        } else {
                            event.isProcessing = false
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }
            })
        removeSubscription?.unsubscribe()
        // An EventHolder frees its interaction id for this context so that the interaction can
        // fire again.
        removeSubscription = EventBus2.getDefault().subscribe3(EventHolder::class.java, object : DefaultErrorSubscriber<EventHolder>() {
            override fun onNext(eventHolder: EventHolder?) {
                super.onNext(eventHolder)
                if (eventHolder == null) {
                    return
                }
                processedEvents.remove(context.hashCode().toString() + eventHolder.event.interactionId)
            }
        })
    }

    fun unbind(target: Any) {
        // Only an object with the bound context's hash passes, so binding through a View needs
        // that View's Context here.
        if (target.hashCode() == contextHash) {
            eventSubscription?.unsubscribe()
            eventSubscription = null
            subscription?.cancel()
            subscription = null
            removeSubscription?.unsubscribe()
            removeSubscription = null
        }

    }


    /**
     * Checks the event's scene against the context, registers any inline interaction config,
     * creates the Interaction, records it for the context, then asks the throttle to admit it. It
     * returns null at any failing step or on an exception.
     */
    private fun resolveAction(context: Context, event: UISrvProtocolEvent): Interaction? {
        try {
            // A scene with no matcher, or one that does not match, is tracked as Scene_Not_Match
            // and gives null.
            val operation = event.scene.let { scene ->
                SceneMatcherFactory.create(
                    (scene["type"] as String?),
                    scene
                )?.let {
                    YYLog.log(YYLog.TaskType.SCENE, event.messageId) {
                        it.matches(context)
                    }.let {
                        if (it) {
                            (Any() to event.interaction)
                        } else {
                            val hit = PageTracker.newCustomHit("YOYO_Service")
                            hit.setControlName("Scene_Not_Match")
                            hit.putProperty("messageid", event.messageId)
                            hit.putProperty("srvInstanceId", event.srvInstanceId)
                            hit.send2()
                            return null
                        }
                    }
                } ?: run {
                    val hit = PageTracker.newCustomHit("YOYO_Service")
                    hit.setControlName("Scene_Not_Match")
                    hit.putProperty("messageid", event.messageId)
                    hit.putProperty("srvInstanceId", event.srvInstanceId)
                    hit.send2()
                    null
                }
            }
            return operation?.let {
                // Interaction JSON carried by the event is registered with InteractionRegistry
                // under its own interactionId before creation.
                val config = it.second?.let {
                    YYInteractionConfig(
                        it.getString("interactionId"),
                        it.getJSONObject("view"),
                        it.getJSONObject("action")
                    )
                }
                config?.let {
                    InteractionRegistry.putConfig(it.interactionId, it)
                }
                InteractionRegistry.createInteraction(event.interactionId).also {
                    if (it == null) {
                        return null
                    }
                    //添加到当前上下文任务集合
                    contextTasks.get(context)?.add(it)
                }
            }?.let { action ->
                //如果有节流管理器对象，并且触达不成功。就不触达这个活动
                val res =
                    ThrottleManager.getScene(context)?.tryAcquire(action.interactionId)
                // With no throttle for the context the result is null and the interaction passes;
                // only an explicit false blocks it.
                if (res == false) {
                    return null
                }
                // AB-test tracks are activated only for interactions that got past the throttle.
                if (event.tracks.isNotBlank()) {
                    UTABTest.activateServer(event.tracks, null)
                }
                return@let action
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    //清除当前上下文中的所有任务
    fun clear(context: Any) {
        // This empties the keys of every context, not only the one passed in.
        processedEvents.clear()
        contextTasks.remove(context)?.forEach {
            it.dismiss()
        }
        EventQueue.ignore(context)
    }

}
