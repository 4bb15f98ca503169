package com.taobao.update.datasource;

public class UpdateConstant {
    /** Update information that came through slide. */
    public static final String SLIDE = "slide";
}
