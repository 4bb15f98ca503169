package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.mvp.BasePresenter;

/** The image detail viewer's presenter: started to load the items, handles the view's events. */
public abstract class AbImageDetailPresenter extends EventProcessor implements BasePresenter {

    @Override
    public void end() {
    }
}
