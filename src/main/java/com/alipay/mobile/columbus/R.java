package com.alipay.mobile.columbus;

public final class R {
}
