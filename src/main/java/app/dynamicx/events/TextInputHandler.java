/*
 * Forwards the current text of a DinamicX text input event to the handler registered under a fixed
 * id, as a one-entry map whose key is the first argument. Other event types, missing arguments, a
 * missing target handler and null text are all ignored.
 */
package app.dynamicx.events;

import android.text.Editable;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXTextInputEvent;

import java.util.HashMap;
import java.util.Map;

public class TextInputHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
      if (args == null || args.length < 1) {
          return;
      }

      if (event instanceof DXTextInputEvent) {
          DXTextInputEvent rEvent = (DXTextInputEvent) event;

          String key = args[0].toString();
          // This is the same id TextClampHandler uses, so both send their values to one handler in
          // the same map shape.
          IDXEventHandler handler2 = context.getEventHandlerWithId(6454351963276986773L);
          if (handler2 != null) {
              Editable e = rEvent.getText();
              if (e != null) {
                  Map<String, String> map = new HashMap<>();
                  // toString copies the text out, so later edits to the Editable do not change the
                  // value sent.
                  map.put(key, e.toString());
                  handler2.handleEvent(event, new Object[]{map}, context);
              }

          }
      }
    }

    /**
     * 这是绑定Event时调用
     */
    @Override
    public void prepareBindEventWithArgs(Object[] args,DXRuntimeContext context) {
         super.prepareBindEventWithArgs(args, context);
    }
}
