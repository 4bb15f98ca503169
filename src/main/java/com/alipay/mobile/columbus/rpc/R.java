package com.alipay.mobile.columbus.rpc;

/**
 * Android资源引用类
 */
public final class R {
}
