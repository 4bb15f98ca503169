/*
 * Copies text to the system clipboard from a Dinamic event whose native argument is a list of up
 * to three strings: the text, an optional success toast and an optional error toast. A missing,
 * non-list or empty argument does nothing. If copying throws, the error toast is shown when one
 * was given.
 */
package app.dinamic.event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;

import app.ui.helper.ToastHelper;

public class ClipboardCopyHandler extends AbsDinamicEventHandler {
    public ClipboardCopyHandler() {
        super();
    }

    @Override
    public void handleEvent(View view, String nativeName, Object nativeObject, Object event, Object extraInfo) {

        if (nativeObject == null) {
            return;
        }

        if (!(nativeObject instanceof List)) {
            return;
        }
        List list = (List) nativeObject;
        if (list.isEmpty()) {
            return;
        }

        String value = (String) list.get(0);
        // A list of size 1 has no success message.
        String successMessage = list.size() > 1 ? (String) list.get(1) : null;

        String errorMessage = null;
        // The third element, when present, is shown only if copying throws.
        if (list.size() > 2) {
            errorMessage = (String) list.get(2);
        }

        try {
            ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is used as both the clip's label and its content.
            ClipData mClipData = ClipData.newPlainText(value, value);
            cm.setPrimaryClip(mClipData);
            if (successMessage != null) {
                ToastHelper.showToast(view.getContext(), successMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (errorMessage != null) {
                ToastHelper.showToast(view.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }



}
