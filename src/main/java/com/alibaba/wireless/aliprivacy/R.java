package com.alibaba.wireless.aliprivacy;

public final class R {
}
