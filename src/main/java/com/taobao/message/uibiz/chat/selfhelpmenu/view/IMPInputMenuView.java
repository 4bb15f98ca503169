package com.taobao.message.uibiz.chat.selfhelpmenu.view;

/**
 * The self-help menu view as its component drives it: the label and the two divider lines.
 */
public interface IMPInputMenuView {

    void setLabel(String text);

    void showBottomDivider(boolean visibility);

    void showTopDivider(boolean visibility);
}
