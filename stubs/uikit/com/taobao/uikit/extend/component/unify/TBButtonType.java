// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.unify.TBButtonType): a dialog button's look.
package com.taobao.uikit.extend.component.unify;

public enum TBButtonType {
    NORMAL, SECONDARY, ALERT
}
