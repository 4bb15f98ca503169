package com.taobao.message.datasdk.facade.bc.splitflow;

import com.taobao.message.kit.util.AccountUtils;

/**
 * The id a BC conversation is kept under for a target: a sub-account ("main:sub") talks in its
 * main account's conversation, so its id is the main account's.
 */
public class ConversationIdFetcher {

    public static String fetchConversationId(String targetId) {
        return AccountUtils.getMainAccountId(targetId);
    }
}
