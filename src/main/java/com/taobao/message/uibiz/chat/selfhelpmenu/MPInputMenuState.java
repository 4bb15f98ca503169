package com.taobao.message.uibiz.chat.selfhelpmenu;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;

import java.util.List;

/**
 * What the self-help menu view renders: its buttons and the label before them.
 */
public class MPInputMenuState extends BaseState {

    public List<MPInputMenuItem> mpInputMenuItems;
    public String label;
}
