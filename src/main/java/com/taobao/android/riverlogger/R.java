package com.taobao.android.riverlogger;

public final class R {
}
