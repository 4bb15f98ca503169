/*
 * Keeps server-pushed UI events in two stores: a global priority queue persisted to
 * SharedPreferences, and per-scene priority queues used for delivery. dispatch validates an event,
 * adds it to its scene queue, marks it processing, broadcasts it on EventBus and, if needCache is
 * set, persists it. pollEvents checks the scene queues every two seconds, matches each scene
 * against the given context and emits an unprocessed event from each matching scene. register
 * subscribes the EventBus handlers that remove events from both stores. eventQueue is guarded by
 * its own monitor and sceneCache by its instance lock, because the bus, the poller and the callers
 * can touch them from different threads.
 */
package app.ui.binding

import android.content.Context
import app.event.EventBus
import app.rx.DefaultErrorSubscriber
import app.tracking2.PageTracker
import app.sdk.SdkContext2 as YOYO
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import com.alibaba.wireless.yoyo.YYLog
import io.reactivex.Flowable
import java.util.HashMap
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

object EventQueue {
   /**
    * Global store of cached events, capped in dispatch and written out whole by saveToCache.
    */
   private val eventQueue = PriorityQueue<UISrvProtocolEvent>()
    private val sceneCache = SceneCache()

    init {
        // load events from cache
        try {
            // The preferences name and key must match those in saveToCache, or restored events
            // will not be found.
            val sp = YOYO.getInstance().application.getSharedPreferences("yoyo_cache_v1", Context.MODE_PRIVATE)
            // Any parse or cast failure below lands in the catch, leaving the queue holding only
            // the events loaded before the failure.
            val anyEvents = JSON.parseArray(sp.getString("srvProtocolEvents", ""))
            if(anyEvents != null){
                for(anyEvent in anyEvents){
                    // Each element is cast to JSON; an element of another type throws and ends the
                    // load.
                    val event = JSON.toJavaObject(anyEvent as JSON, UISrvProtocolEvent::class.java)
                    if(isValid(event)){
                        // Restored events are reset to unprocessed so pollEvents can emit them
                        // again.
                        event.isProcessing = false
                        eventQueue.add(event)

                        // Restored events are also indexed by scene; without this pollEvents would
                        // never see them.
                        sceneCache.enqueue2SceneCache(event)
                    }
                }

                "load events from cache:${eventQueue.size}"
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 将事件列表保存进sharedPreferences
    private fun saveToCache() {
        // save events to cache
        val sp = YOYO.getInstance().application.getSharedPreferences("yoyo_cache_v1", Context.MODE_PRIVATE)
        // Serializes the whole queue under its lock; apply writes the preferences asynchronously.
        sp?.edit()?.putString("srvProtocolEvents", synchronized(eventQueue) { JSON.toJSONString(eventQueue) })?.apply()
    }

    /**
     * Returns true for every event, so dispatch broadcasts every event that passes isValid.
     */
    private fun accept(event: UISrvProtocolEvent):Boolean {
        return true
    }

    /**
     * Flowable.just with no scheduler runs the filter and subscriber on the caller's thread before
     * subscribe returns, so the trailing dispose comes after all the work. An event that fails
     * isValid is neither broadcast nor cached.
     */
    fun dispatch(event: UISrvProtocolEvent) {
        "dispatch event:==${event.messageId}"

        // 基于rxjava的响应式异步编程范式
        Flowable.just(event)
            // 判断event是否有效(如果是非法事件或过期事件返回False)
            .filter { isValid(event) }

            .subscribe({
                if (accept(event)) {
                    // 1、加入场景事件队列
                    sceneCache.enqueue2SceneCache(event)

                    // 2、通过EventBus广播事件
                    event.isProcessing = true
                    // isProcessing is set before the post so pollEvents skips this event on later
                    // ticks.
                    EventBus.getDefault()
                        .post(UISrvProtocolEvent::class.java, event)
                }

                // 缓存事件/加入事件队列
                if (event.needCache) synchronized(eventQueue) {
                    eventQueue.add(event)

                    // The cap is checked after the add. With 99 events, adding one makes 100 and
                    // poll removes the queue's head, so the store settles at 99. The removed
                    // element is the head by priority order, not necessarily the oldest.
                    if (eventQueue.size >= 100) {
                        eventQueue.poll()
                    }

                    // saveToCache takes the same eventQueue monitor again, which is allowed
                    // because the lock is reentrant.
                    saveToCache()
                }
            }, {
                it.printStackTrace()
            })
            .dispose()
    }

    // 筛选过期事件
    fun isValid(event: UISrvProtocolEvent): Boolean {
        // Valid means a positive effectiveTime that is not earlier than now in milliseconds, plus
        // non-null interaction, interactionId and messageId. For example, effectiveTime 0 is
        // always invalid.
        val valid = event.effectiveTime > 0 && event.effectiveTime >= System.currentTimeMillis()
                && (event.interaction != null && event.interactionId != null && event.messageId != null)

        // 对于过期的事件，进行CT打点
        if (!valid) {
            // A tracking hit is sent for every invalid event, including events rejected while
            // loading the cache.
            val hit = PageTracker.newCustomHit("YOYO_Service")
            hit.setControlName("Message_Expired")
            hit.putProperty("messageId", event.messageId)
            hit.putProperty("srvInstanceId", event.srvInstanceId)
            hit.send()
        }

        return valid
    }

    /**
     * The first tick comes after 2000 ms. Each scene queue is copied under the sceneCache lock, so
     * later filtering runs on snapshots while enqueue and remove continue. The copies hold the
     * same event objects as the live queues.
     */
    fun pollEvents(context: Context): Flowable<UISrvProtocolEvent> {
        // 每隔2000ms轮询各个scene的队列，从匹配当前界面的scene中取出第一个未处理的事件
        return Flowable
            .interval(2000L, 2000L, TimeUnit.MILLISECONDS)

            // 展开为各个scene的事件队列
            .flatMap { Flowable.fromIterable(synchronized(sceneCache) { sceneCache.eventsByScene.mapValues { it.value.toList() }.entries }) }

            .filter {
                // Scenes whose queue is empty are skipped. Queues are never removed from the map,
                // so emptied ones reach this check.
                val event = if (it.value.isEmpty()) {
                    false
                } else {
                    val sceneMap = it.key
                    // The matcher is rebuilt on each tick; a scene without a string "type" entry
                    // does not match.
                    val type = sceneMap["type"] as? String
                    // Only a "page" type yields a matcher (see SceneMatcherFactory); any other
                    // type leaves matcher null, and the scene is skipped.
                    val matcher = if (type == null) null else SceneMatcherFactory.create(type, sceneMap)

                    YYLog.log(YYLog.TaskType.SCENE){
                        return@log matcher?.matches(context)?:false
                    }
                }

                event
            }

            .flatMap {
                // At most one event per matching scene is emitted per tick. It is the first
                // unprocessed event in the copied list, in the queue's iteration order.
                Flowable.fromIterable(it.value)
                    .filter { event -> (!event.isProcessing) }
                    .take(1)
            }

            .map {
                "pop event:==${it.messageId} ${it.interactionId}"

                // Marking the shared object stops later ticks from emitting it again while it
                // stays queued.
                it.isProcessing = true
                it
            }
    }

    /**
     * NestedEventHolder removes an event only when its action type is "nested"; EventHolder
     * removes any event.
     */
    fun register() {
        EventBus.getDefault()
            .subscribe(NestedEventHolder::class.java, object : DefaultErrorSubscriber<NestedEventHolder>() {
                override fun onNext(holder: NestedEventHolder?) {
                    super.onNext(holder)

                    if (holder == null) {
                        return
                    }

                    if (isNested(holder.event)) {
                        sceneCache.removeFromSceneCache(holder.event)

                        // Preferences are rewritten only when the global queue actually held the
                        // event.
                        if (synchronized(eventQueue) { eventQueue.remove(holder.event) }) {
                            saveToCache()
                        }

                        "remove event:==${holder.event.messageId}"
                    }
                }
            })

        EventBus.getDefault()
            .subscribe(EventHolder::class.java, object : DefaultErrorSubscriber<EventHolder>() {
                override fun onNext(holder: EventHolder?) {
                    super.onNext(holder)

                    if (holder == null) {
                        return
                    }

                    // Scene removal runs even if the event was never in the global queue, for
                    // example when needCache was false.
                    sceneCache.removeFromSceneCache(holder.event)

                    if (synchronized(eventQueue) { eventQueue.remove(holder.event) }) {
                        saveToCache()
                    }

                    "remove event:==${holder.event.messageId},cache size:${eventQueue.size}"
                }
            })
    }

    fun ignore(holder: Any?) {}

    fun isNested(event: UISrvProtocolEvent): Boolean {
        // Reads the action object from the interaction and compares its type with "nested".
        return event.interaction.getJSONObject("action").getString("type") == "nested"
    }

    // 按scene分组的事件队列
    class SceneCache {
        /**
         * Events whose scene keys are equal share one queue.
         */
        val eventsByScene = HashMap<JSONObject, PriorityQueue<UISrvProtocolEvent>>()

        /**
         * Synchronizes on this SceneCache, the same monitor pollEvents locks while taking its
         * snapshot.
         */
        @Synchronized
        fun enqueue2SceneCache(event: UISrvProtocolEvent) {
            val key = event.scene
            var queue: PriorityQueue<UISrvProtocolEvent>? = eventsByScene[key]
            // A queue is created on first use for a scene and is never removed afterwards.
            if (queue == null) {
                queue = PriorityQueue()
                eventsByScene[key] = queue
            }

            // add to scene event cache
            queue.add(event)
        }

        @Synchronized
        fun removeFromSceneCache(event: UISrvProtocolEvent?) {
            // A null event is ignored.
            if(event == null){
                return
            }

            val key = event.scene
            val queue = eventsByScene[key]
            if (queue != null) {
                // Removal uses equals on the event; an unknown scene or event changes nothing.
                queue.remove(event)
            }
        }
    }
}
