package com.alipay.mobile.columbus.api;

public final class R {
}
