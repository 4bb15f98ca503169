/*
 * Finds the topmost dialog on screen by reading the window manager's private list of root views
 * through reflection, taking the last entry, and checking whether its window's callback is a
 * Dialog. topDialogView then returns that dialog's decor view, or null on any failure.
 */
package com.taobao.monitor.terminator.ui.dialog;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.taobao.monitor.terminator.utils.ObjectInvoker;

import java.util.List;

public class DialogUtils {

    /**
     * Root views held by WindowManagerGlobal, read once at class load. It is null below API 23 or
     * when the reflective lookup throws, and then both lookups return null.
     */
    public static final List<Object> VIEWS;

    static {
        List<Object> list;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                list = (List<Object>) ObjectInvoker.wrap(Class.forName("android.view.WindowManagerGlobal"))
                        .get("sDefaultWindowManager").get("mViews").toObject();
            } else {
                list = null;
            }

        } catch (Throwable e) {
            list = null;
        }
        VIEWS = list;
    }

    /**
     * 获取最顶层的Dialog
     */
    public static Dialog topDialog() throws Throwable {
        if (VIEWS == null || VIEWS.size() == 0) {
            return null;
        }
        int viewSize = VIEWS.size();
        // 最上面的view
        ObjectInvoker wrap = ObjectInvoker.wrap(VIEWS.get(viewSize - 1));

        Window window;
        // Above API 23 the root view's window is read from field mWindow; on API 23 it is read
        // from the outer-instance field this$0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            window = (Window) wrap.get("mWindow").toObject();
        } else {
            window = (Window) wrap.get("this$0").toObject();
        }
        Window.Callback callback = window.getCallback();
        if (callback instanceof Dialog) {
            return (Dialog)callback;
        } else {
            return null;
        }
    }

    /**
     * 根据dialog的window 找到对应的view
     * 大部分情况下是顶层的dialog
     */
    public static View topDialogView() {
        try {

            Dialog dialog = topDialog();
            if (dialog == null || !dialog.isShowing()) {
                return null;
            }
            Window dialogWin = dialog.getWindow();
            if (dialogWin == null) {
                return null;
            }
            return dialogWin.getDecorView();
        }catch (Throwable e) {

        }
        return null;
    }

}
