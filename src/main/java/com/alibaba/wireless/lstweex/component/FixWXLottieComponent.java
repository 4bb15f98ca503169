package com.alibaba.wireless.lstweex.component;

/**
 * The app's Weex "lottie" component, registered when Weex starts; the Weex pages that use it are not
 * in this code, so it has no members of its own.
 */
public class FixWXLottieComponent {
}
