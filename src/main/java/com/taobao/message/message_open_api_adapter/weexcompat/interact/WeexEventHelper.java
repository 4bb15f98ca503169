/*
 * Finds the OpenContext behind a Weex instance's Android context and uses it for two things:
 * reaching the chat layer's message flow component, and sending a NotifyEvent to the container's
 * layers. The context is searched directly when it implements INeedDynamicContainer, or else
 * through the fragments of a FragmentActivity. getMessageFlowFromWeexModule builds on
 * getOpenContextFromWeexModule. sendEvent2Container repeats the lookup itself so it can notify
 * every matching fragment instead of stopping at the first.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.weex.WXSDKInstance;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class WeexEventHelper {
    public static final String TAG = "WeexEventHelper";

    /**
     * Never returns null: a null instance or a missing OpenContext gives Observable.empty(), so
     * subscribers just complete without items.
     */
    @NonNull
    public static Observable<MessageFlowComponent> getMessageFlowFromWeexModule(WXSDKInstance weexInstance) {
        if (weexInstance != null) {
            OpenContext context = getOpenContextFromWeexModule(weexInstance);
            if (context != null) {
                // Looks the layer up by name and keeps it only if it is a ChatLayer, then switches
                // to that layer's stream for the component with this id; the last ofType drops any
                // component that is not a MessageFlowComponent.
                return context.getLayerManager().findLayerByName("layer.message.chat.chat").ofType(ChatLayer.class).flatMap(new Function<ChatLayer, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(ChatLayer chatLayer) throws Exception {
                        return chatLayer.observeComponentById("DefaultMessageFlowComponent");
                    }
                }).ofType(MessageFlowComponent.class);
            }
        }

        return Observable.empty();
    }

    /**
     * Returns null when the instance is null, when its context is neither kind, or when no
     * non-null container is found.
     */
    @Nullable
    public static OpenContext getOpenContextFromWeexModule(@Nullable WXSDKInstance weexInstance) {
        if (weexInstance != null) {
            Context context = weexInstance.getContext();
            // A context that is itself a container wins; if its container is null the method
            // returns null without looking at fragments, because the FragmentActivity branch is an
            // else-if.
            if (context instanceof INeedDynamicContainer) {
                OpenContext openContext = ((INeedDynamicContainer)context).getDynamicContainer();
                if (openContext != null) {
                    return openContext;
                }
            } else if (context instanceof FragmentActivity) {
                List<Fragment> fragmentList = ((FragmentActivity)context).getSupportFragmentManager().getFragments();

                // Only fragments listed by the activity's support FragmentManager are checked, and
                // the first one with a non-null container is returned.
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof INeedDynamicContainer) {
                        OpenContext openContext = ((INeedDynamicContainer)fragment).getDynamicContainer();
                        if (openContext != null) {
                            return openContext;
                        }
                    }
                }
            }
        }

        return null;
    }

    public static boolean sendEvent2Container(Context context, NotifyEvent event) {
        // A null event or one with an empty name is rejected before any lookup.
        if (event == null ||TextUtils.isEmpty(event.name)){
            MessageLog.w(TAG,"event is invalid!!!");
            return false;
        }
        if(context instanceof  INeedDynamicContainer){
            OpenContext openContext = ((INeedDynamicContainer) context).getDynamicContainer();
            if(openContext != null){
                openContext.getLayerManager().notifyLayers(event);
            }else{
                MessageLog.w(TAG,"IDynamicContainer is null!!!");
                return false;
            }
        }else if(context instanceof FragmentActivity){
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            // Every matching fragment receives the event, and the method still returns true when
            // no fragment implements INeedDynamicContainer or all their containers are null.
            for(Fragment fragment : fragments){
                if (fragment instanceof INeedDynamicContainer) {
                    OpenContext openContext = ((INeedDynamicContainer)fragment).getDynamicContainer();
                    if(openContext != null){
                        openContext.getLayerManager().notifyLayers(event);
                    }
                }
            }
        }else{
            // Debug builds throw on an unsupported context type; other builds log a warning and
            // return false.
            if(Env.isDebug()){
                throw new RuntimeException("context should be INeedDynamicContainer or FragmentActivity's children which implement INeedDynamicContainer");
            }
            MessageLog.w(TAG,"context is invalid!!!");
            return false;
        }
        return true;
    }
}
