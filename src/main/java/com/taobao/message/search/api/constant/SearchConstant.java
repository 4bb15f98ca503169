package com.taobao.message.search.api.constant;

/**
 * Names of the search scopes; each scope's results come back under its name in the result map.
 */
public class SearchConstant {

    public static class ScopeTypeName {
        public static final String MESSAGE = "message";
        public static final String CONVERSATION = "conversation";
        public static final String GROUP = "group";
        public static final String GROUP_MEMBER = "groupMember";
        public static final String CONTACT = "contact";
        public static final String OFFICIALACCOUNT = "officialAccount";
        public static final String GOODS = "goods";
        public static final String SHOP = "shop";
        public static final String PICTURE = "picture";
        public static final String LINK = "link";
    }
}
