package com.taobao.message.datasdk.ext.wx.casc.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the fields of the CASC requests that take a site, an app id or a token type. */
public class CascConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Site {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppId {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenType {
    }
}
