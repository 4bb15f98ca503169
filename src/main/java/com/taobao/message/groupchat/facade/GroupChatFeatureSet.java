/*
 * Declares a component extension set, exported via @ExportExtension and identified by NAME, that
 * bundles the group chat features: registerExtensions returns the names of the extensions to
 * include.
 */
package com.taobao.message.groupchat.facade;

import androidx.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@ExportExtension
public class GroupChatFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {
    public static final String NAME = "extension.message.chat.CCGroupSet";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }

    @Override
    public Set<String> registerExtensions() {
        // LinkedHashSet keeps the listed order and drops any repeated name; each call builds a new
        // set, so a caller changing it does not affect later calls.
        LinkedHashSet<String> extensions =  new LinkedHashSet<>(Arrays.asList("extension.message.chat.CommonSet",
            "extension.message.chat.conversationTitle", "extension.message.chat.syncDowngradeRecoveryFeature",
            "extension.message.chat.onGoodsResult", "extension.message.chat.onShopResult",
            "extension.message.chat.groupAt", "extension.message.chat.groupTitle", "extension.message.chat.quote",
            "extension.message.chat.cardLike", "extension.message.chat.LikeClickFeature",
            "extension.message.chat.CancelLikeClickFeature", "extension.message.chat.VipTipsClickFeature",
            "extension.message.chat.quickFollow", "extension.message.chat.CCGroupExtSet",
            "extension.message.chat.forbiddenQueryMember", "extension.message.chat.readunread"
        ));
        return extensions;
    }
}
