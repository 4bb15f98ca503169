/*
 * Shows the first event argument as a short toast. Nothing is shown when that argument is missing,
 * null or empty.
 */
package app.dynamicx.events;

import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.ui.helper.ToastHelper;

//Show Toast EventHandler
public class ToastEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        if(args == null || args.length == 0 ||args[0] == null){
            return;
        }

        // String.valueOf accepts non-string values, so a number such as 3 shows as "3".
        String msg = String.valueOf(args[0]);
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        ToastHelper.showToast(runtimeContext.getContext(), msg, Toast.LENGTH_SHORT).dismiss();
    }
}
