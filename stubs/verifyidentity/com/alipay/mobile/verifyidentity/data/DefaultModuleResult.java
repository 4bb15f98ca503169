package com.alipay.mobile.verifyidentity.data;

/**
 * Stand-in for the verify-identity SDK's DefaultModuleResult: a module result made of its code only.
 */
public class DefaultModuleResult extends ModuleExecuteResult {

    public DefaultModuleResult(String code) {
        this.code = code;
    }
}
