/*
 * Posts the data arguments on two event buses: one keyed by the first argument plus the hash code
 * of the native view's context, and one keyed by the first argument alone. With exactly two
 * arguments the second is posted as it is. With more, the rest are posted as a list. A single
 * argument posts nothing.
 */
package app.dynamicx.events;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Arrays;

import app.event2.EventBus2;

public class PostDataEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        if(args == null || args.length == 0){
            return;
        }
        if(args.length == 2) {
            // The context hash code scopes the first bus to the hosting context; for example, key
            // "cart" with hash 1234 becomes "cart1234".
            EventBus2.getInstance("" + args[0] + runtimeContext.getNativeView().getContext().hashCode()).post(Object.class, args[1]);
            EventBus2.getInstance(args[0]).post(Object.class, args[1]);
        } else if(args.length > 2) {
            EventBus2.getInstance("" + args[0] + runtimeContext.getNativeView().getContext().hashCode()).post(Object.class, Arrays.asList(args).subList(1, args.length));
            EventBus2.getInstance(args[0]).post(Object.class, Arrays.asList(args).subList(1, args.length));
        }
    }
}
