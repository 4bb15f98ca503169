package com.alibaba.wireless.windvane;

import com.alibaba.wireless.lst.wc.LstWebViewFragment;

/**
 * The WindVane page fragment: the web tabs of the main screen and the Weex pages' fall-back to a
 * web page show their URL in it.
 */
public class WindvaneFragment extends LstWebViewFragment {
}
