/*
 * Template-message-view extension that, on mount, registers a new
 * RedpackageTemplateMessageViewHandler with the TemplateMessageView once the base mount step has
 * run. It reports itself as a default extension under its fixed name.
 */
package com.taobao.message.ui.biz.redpackage;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.ui.biz.redpackage.handler.RedpackageTemplateMessageViewHandler;

@ExportExtension
public class RedpackageTemplateMessageFeature extends ComponentExtension<TemplateMessageView> {

    public static final String NAME = "feature.message.chat.templateViewHandler";

    @Override
    public void componentWillMount(@NonNull TemplateMessageView component) {
        super.componentWillMount(component);
        // Each mount registers a fresh handler instance.
        component.registerHandler(new RedpackageTemplateMessageViewHandler());
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isDefault() {
        return true;
    }

}
