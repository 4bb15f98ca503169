package com.taobao.android.dinamicx;

/**
 * View tag keys the engine sets on the views it renders.
 */
public class DXPublicConstant {

    /** Tag on a rendered view holding the expanded widget node an animation was declared on. */
    public static final int TAG_ANIMATION_EXPANDED_WIDGET_ON_VIEW = 0x3f000002;
}
