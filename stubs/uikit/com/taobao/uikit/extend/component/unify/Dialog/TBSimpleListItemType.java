// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType): the
// look of a dialog list item.
package com.taobao.uikit.extend.component.unify.Dialog;

public enum TBSimpleListItemType {
    NORMAL, ALERT
}
