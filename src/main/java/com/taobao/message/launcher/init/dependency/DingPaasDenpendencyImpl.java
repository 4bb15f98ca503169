package com.taobao.message.launcher.init.dependency;

/**
 * Account details of the messaging PaaS: the site prefix of an account's long nick by its target
 * type (a Taobao user, target type "3", is "cntaobao" + nick).
 */
public class DingPaasDenpendencyImpl {
    public static final String TARGET_TYPE_TAOBAO_USER = "3";
    public static final String PREFIX_TAOBAO = "cntaobao";

    /** The prefix of a target type that has none is empty, so the long nick is the nick. */
    public static String prefixFromTargetType(String targetType) {
        if (TARGET_TYPE_TAOBAO_USER.equals(targetType)) {
            return PREFIX_TAOBAO;
        }
        return "";
    }
}
