package com.taobao.android.tbexecutor;

public final class R {
}
