package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.ViewObject;

/** Shows the runtime's view object; actions from the view go back through the dispatcher. */
public interface Render {
    void render(ViewObject viewObject, ActionDispatcher dispatcher);
}
