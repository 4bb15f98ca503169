package com.taobao.message.search.api.constant;

/**
 * Names of the search scopes; each scope's results come back under its name in the result map.
 * The names are not given, so they stay empty.
 */
public class SearchConstant {

    public static class ScopeTypeName {
        public static final String MESSAGE = "";
        public static final String CONVERSATION = "";
        public static final String GROUP = "";
        public static final String GROUP_MEMBER = "";
        public static final String CONTACT = "";
        public static final String OFFICIALACCOUNT = "";
        public static final String GOODS = "";
        public static final String SHOP = "";
        public static final String PICTURE = "";
        public static final String LINK = "";
    }
}
