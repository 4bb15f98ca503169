package com.taobao.codetrack.sdk;

public final class R {
}
