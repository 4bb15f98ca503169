/*
 * Copies the first event argument to the system clipboard as plain text. It can show a toast on
 * success or on failure. The second and third arguments, when present, are the success and error
 * messages.
 */
package app.dynamicx.events;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.ui.helper.ToastHelper;

//复制数据到剪贴板
public class CopyToClipboardEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        if(args == null || args.length == 0){
            return;
        }

        // Arguments are cast directly to String. A non-string value throws ClassCastException
        // here, outside the try block, so the exception propagates out of handleEvent.
        String copyData = (String) args[0];
        String successMessage = args.length > 1 ? (String) args[1] : null;
        String errorMessage = null;
        if(args.length > 2) {
            errorMessage = (String) args[2];
        }

        try {
            ClipboardManager clipboard = (ClipboardManager) runtimeContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text serves as both the clip label and its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(copyData, copyData));

            // The helper has already shown the toast and its dismiss does nothing, so the toast
            // expires on its own. With no success message no toast is shown.
            if (successMessage != null) {
                ToastHelper.showToast(runtimeContext.getContext(), successMessage, Toast.LENGTH_SHORT).dismiss();
            }
        } catch (Exception e) {
            // Any failure in getting the clipboard service or setting the clip lands here. With no
            // error message the failure passes silently.
            if (errorMessage != null) {
                ToastHelper.showToast(runtimeContext.getContext(), errorMessage, Toast.LENGTH_SHORT).dismiss();
            }
        }
    }
}
