package com.taobao.message.launcher.init;

import com.taobao.message.datasdk.facade.inter.impl.all.AllConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.IAllConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;

import java.util.List;

/**
 * Registers the account's services that span all its channels once the channels are up: the
 * all-channel conversation service under the name "all" (MsgSdkAPI.getAllConversationService).
 */
public class AllServiceInit {

    public static void init(String identifier, List<String> channelList) {
        GlobalContainer.getInstance().register(IAllConversationServiceFacade.class, identifier, "all",
                new AllConversationServiceFacade(identifier, channelList));
    }
}
