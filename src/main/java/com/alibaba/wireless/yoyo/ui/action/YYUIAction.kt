/*
 * Turns a server-sent UI event into a displayed view and removes it again. The constructor chooses
 * a config parser and action type from actionConfig's type. runAction builds the view
 * asynchronously through ViewFactory, logs the load result, wraps the view as a card, picks a
 * floating, inserted or list container and shows it. While it is shown, anything posted on the bus
 * instances named by the message id or the interaction id, or the floating container's callback,
 * calls release, which ends the container, drops the subscriptions and posts an EventHolder for
 * the event.
 */
package com.alibaba.wireless.yoyo.ui.action

import android.app.Activity
import android.content.Context
import android.view.View
import app.tracking2.PageTracker
import app.ui.binding.EventHolder
import app.bridge.view.ActionHandler
import app.bridge.view.RecyclerViewAction
import app.bridge.view.ViewInsertAction
import d.c.f.b1.g.view.CardViewWrapper
import d.c.f.b1.g.view.EmptyActionConfig
import d.c.f.b1.g.view.MapActionConfig
import d.c.f.b1.g.view.ViewFactory
import app.event2.EventBus2
import app.rx.DefaultErrorSubscriber
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import com.alibaba.wireless.yoyo.ui.view.YYNestedViewConfig
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class YYUIAction(var actionConfig:Map<String,Any>,val viewConfig:Map<String,Any>){
     /**
      * Stays null for an unrecognised type, which makes runAction return without doing anything.
      */
     var configParser:ViewFactory.ActionConfig?=null
     /**
      * 1 is floating, 2 is nested insert and 3 is list; it selects the container built once the
      * view arrives.
      */
     var actionType = 0//其他
     var event:UISrvProtocolEvent?=null
     /**
      * Assigned only when a view arrives, so release does nothing before that.
      */
     var container: ActionHandler? = null
     /**
      * Subscription to view creation, cancelled by release.
      */
     var subscription:Subscription?=null
     private val viewBuilder: CardViewWrapper = CardViewWrapper()
     /**
      * Holds the two event-bus subscriptions that trigger release.
      */
     var subscriptions: CompositeSubscription = CompositeSubscription()
    init {
        // The cast needs type to be a non-null String, or construction throws; floating,
        // page_floating and nested match ignoring case.
        if ("floating".equals(actionConfig["type"] as String,ignoreCase = true)){
            configParser = EmptyActionConfig(viewConfig)
            actionType = 1

        }else if ("page_floating".equals(actionConfig["type"] as String,ignoreCase = true)){
            configParser = EmptyActionConfig(viewConfig)
            actionType = 1

        }else if ("nested".equals(actionConfig["type"] as String,ignoreCase = true)){
            configParser = YYNestedViewConfig(viewConfig)
            actionType = 2

        }else if ("list_nested" == actionConfig["type"] as String){
            configParser = MapActionConfig(viewConfig)
            actionType = 3

        }
    }

    fun release(){
        // Nothing shown yet: no end call and no EventHolder post.
        if (container == null){
            return
        }
        try {
            // An exception from end or from unsubscribing is printed, and the EventHolder is still
            // posted.
            container?.end()
             this.subscriptions.unsubscribe()
            if (subscription != null){
                subscription?.unsubscribe()
                subscription = null
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        // container is not cleared, so a later call, e.g. a bus event after the floating callback,
        // runs end again and posts another EventHolder.
        event?.let {
            EventBus2.getDefault().post(EventHolder::class.java,EventHolder(it))

        }
    }
    fun runAction(context: Context, event: UISrvProtocolEvent){
        if (configParser == null){
            return
        }
        try {
            this.event = event
            // A null observable ends the run silently, with event already recorded.
            val observable = ViewFactory.createView(
                    context,viewConfig,event
            )?:return
            // LoadFailureReporter, the second argument, handles errors from view creation; this
            // callback handles each emitted view.
            subscription = observable.subscribe(object :Action1<View>{
                override fun call(view: View?) {
                    // A null view or one without positive layout width and height is logged as a
                    // load failure with "width,height", e.g. "-2,100" for a WRAP_CONTENT width,
                    // yet it is still wrapped and shown.
                    if (view==null||view.layoutParams == null||view.layoutParams.width <=0||view.layoutParams.height <=0){
                        PageTracker.newCustomHit("YOYO_Service").setControlName("Load_View_Failed")
                                .putProperty("messageId",event.messageId)
                                .putProperty("srvInstanceId",event.srvInstanceId)
                                .putProperty("errorMsg",""+view?.layoutParams?.width+","+view?.layoutParams?.height)
                                .send2()
                    }else{
                        PageTracker.newCustomHit("YOYO_Service").setControlName("Load_View_Success")
                                .putProperty("messageId",event.messageId)
                                .putProperty("srvInstanceId",event.srvInstanceId)
                                .send2()
                    }
                    val card = viewBuilder.wrap(view,viewConfig)
                    if (actionType == 1){
                        // The floating container's callback releases this whole action, not just
                        // the overlay.
                        container = YYFloatingView {
                            release()
                        }

                    }else if (actionType == 2){
                        container = ViewInsertAction()
                    }else if (actionType == 3){
                        container = RecyclerViewAction(event)
                    }
                    if (container != null){
                        // Any object posted on either bus instance releases the action; a null id
                        // becomes the name "null".
                        container?.let {container->
                            subscriptions.add(EventBus2.getInstance(event.messageId.toString() +"").subscribe3(Any::class.java,object:
                                DefaultErrorSubscriber<Any>() {
                                override fun onNext(obj: Any) {
                                    release()
                                }
                            }))
                            subscriptions.add(EventBus2.getInstance(event.interactionId.toString() +"").subscribe3(Any::class.java,object:
                                DefaultErrorSubscriber<Any>() {
                                override fun onNext(obj: Any) {
                                    release()

                                }
                            }))
                            // A non-Activity context is only logged; execute still runs, and a
                            // floating container then attaches nothing.
                            if (context !is Activity){
                                PageTracker.newCustomHit("YOYO_Service").setControlName("Container_None")
                                        .putProperty("messageId",event.messageId)
                                        .putProperty("srvInstanceId",event.srvInstanceId)
                                        .send2()
                            }

                            container.execute(context,card,actionConfig,configParser)
                            // Success and exposure hits are sent only after execute returns
                            // without throwing.
                            PageTracker.newCustomHit("YOYO_Service").setControlName("Show_View_Success")
                                    .putProperty("messageId",event.messageId)
                                    .putProperty("srvInstanceId",event.srvInstanceId)
                                    .send2()
                            // The exposure hit has an empty page name, a control name built from
                            // the service instance id and the event data as its source.
                            PageTracker.newExposeHit("").setControlName(event.srvInstanceId + "_EXPOSE")
                                    .setSource(event.data)
                                    .putProperty("messageId",event.messageId)
                                    .putProperty("srvInstanceId",event.srvInstanceId)
                                    .send2()

                        }
                    }

                }
            },LoadFailureReporter(event))

        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
