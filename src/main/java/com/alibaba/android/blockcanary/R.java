package com.alibaba.android.blockcanary;

public final class R {
}
