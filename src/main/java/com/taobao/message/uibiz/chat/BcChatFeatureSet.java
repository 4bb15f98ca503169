package com.taobao.message.uibiz.chat;

import androidx.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The BC chat layer's extension set, which the BC chat page config names: it carries the BC
 * business components' lifecycle extension (OldBCAdapterCompatFeautre). register makes both known
 * by name before a chat page asks for them.
 */
@ExportExtension
public class BcChatFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    public static final String NAME = "extension.message.chat.BCSet";

    public static void register() {
        ComponentExtensionManager.instance().addExtension(new OldBCAdapterCompatFeautre());
        ComponentExtensionManager.instance().addExtension(new BcChatFeatureSet());
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Set<String> registerExtensions() {
        return new LinkedHashSet<>(Collections.singletonList(OldBCAdapterCompatFeautre.NAME));
    }
}
