/*
 * For each map argument, reads a delay and posts a task on a Handler bound to the calling thread's
 * looper. After the delay, the task either looks up another handler by numeric code in the same
 * runtime context and calls it, or posts the map's extras as JSON text on an event bus named by
 * the map's type. Each map is scheduled independently with its own delay. Non-map arguments are
 * skipped in the loop.
 */
package app.dynamicx.events;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

import app.event2.EventBus2;

/**
 * Schedules each map argument to run after its "delay" milliseconds, either as another PelriTo
 * handler or as an event bus post.
 */
public class DelayedEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {

        if (args != null && args.length > 0) {
            try {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof Map) {
                        // Copying into a JSONObject gives typed getters and gives the task its own
                        // top-level snapshot of the map, taken when the task is scheduled.
                        final JSONObject param = new JSONObject();
                        param.putAll((Map) args[i]);
                        // The delay is read as a string. A missing or non-numeric value makes
                        // parseInt throw NumberFormatException, which leaves delay at 0, so the
                        // task runs on the next pass of the looper.
                        String delayInMS = param.getString("delay");
                        int delay = 0;
                        try {

                            delay = Integer.parseInt(delayInMS);
                        } catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        // new Handler() needs a looper on the current thread. Without one it
                        // throws, the outer catch drops the exception, and later arguments are not
                        // scheduled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String eventType = param.getString("type");
                                // "DynamicXEvent" selects chaining to a handler registered in the
                                // same runtime context. The "code" must parse as a long; otherwise
                                // the task does nothing.
                                if("DynamicXEvent".equals(eventType)) {
                                    try {
                                        Long id = Long.parseLong(param.getString("code"));
                                        IDXEventHandler eventHandler = runtimeContext.getEventHandlerWithId(id);
                                        if (eventHandler != null) {
                                            JSONArray argsJSON = param.getJSONArray("args");
                                            // A present "args" array is passed on as the chained
                                            // handler's arguments. Only when it is absent does the
                                            // handler get a one-element array holding "extras",
                                            // which may itself be null.
                                            Object[] args = argsJSON != null ? argsJSON.toArray(new Object[0]) : null;
                                            if(args == null) {
                                                args = new Object[] { param.getJSONObject("extras") };
                                            }
                                            eventHandler.handleEvent(dxEvent, args, runtimeContext);
                                        }
                                    } catch (NumberFormatException e){

                                    }
                                } else {
                                    // Any other type names the event bus to post on. Without an
                                    // "extras" object nothing is posted.
                                    JSONObject extras = param.getJSONObject("extras");
                                    if(extras != null) {
                                        EventBus2.getInstance(eventType).post(String.class, extras.toJSONString());
                                    }
                                }
                            }
                        }, delay);

                    }
                }

                // When args[0] is not a map, this also posts args[1] on a bus keyed by args[0];
                // with a single argument the index fails and the exception is swallowed.
                if (!(args[0] instanceof Map)) {
                    EventBus2.getInstance(args[0]).post(String.class, args[1].toString());
                }
            } catch (Exception e) {
            }

        }
    }
}
