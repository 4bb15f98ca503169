package com.alibaba.android.umbrella.export;

public final class R {

}
