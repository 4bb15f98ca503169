// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.unify.Dialog.DialogAction): which dialog
// button was pressed.
package com.taobao.uikit.extend.component.unify.Dialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
