package com.taobao.message.chat.component.expression.view;

/**
 * A tap on one of the panel's own buttons: 0 add a package, 1 manage packages, 2 search.
 */
public interface OnExpressionPanelActionListener {
    void OnExpressionPanelAction(int margined);
}
