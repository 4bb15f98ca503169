/*
 * Turns a DX card event into a CargoDxEvent and posts it on the default event bus, where item
 * listeners receive it. The first argument becomes the event name, and the remaining arguments
 * become the payload.
 */
package cargo.dx.event;

import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.event2.EventBus2;
import app.core.sdk.dinamic.seriesoffer.SeriesOfferEvent;

import java.util.Arrays;

public class CargoDxEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // The event name is required. A call with no arguments, or with a null first argument, is
        // dropped without posting anything.
        if (args == null || args.length < 1 || args[0] == null) {
            return;
        }

        // 第一个参数为事件名, 其余参数作为事件数据 (单个参数直接传递, 多个参数组成列表)
        Object o = null;
        // For example, ["a", x] gives payload x, and ["a", x, y] gives the list [x, y]. Both ["a"]
        // and ["a", null] get a new Object, so the payload is never null.
        if (args.length == 2) {
            o = args[1];
        } else if (args.length > 2) {
            o = Arrays.asList(args).subList(1, args.length);
        }
        if (o == null) {
            o = new Object();
        }

        // The original event is passed on only when it is a SeriesOfferEvent; in every other case,
        // a plain Object takes its place.
        CargoDxEvent dxEvent = new CargoDxEvent(String.valueOf(args[0]), runtimeContext.getContext(), o, runtimeContext, event instanceof SeriesOfferEvent ? (SeriesOfferEvent) event : new Object());

        EventBus2.getDefault()
                .post(CargoDxEvent.class, dxEvent);
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        super.prepareBindEventWithArgs(args, runtimeContext);
    }
}
