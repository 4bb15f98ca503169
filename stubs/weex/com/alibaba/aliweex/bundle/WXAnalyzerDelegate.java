// Stand-in for AliWeex (com.alibaba.aliweex.bundle.WXAnalyzerDelegate): the Weex debugging overlay
// that watches key and touch events; it takes none here.
package com.alibaba.aliweex.bundle;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class WXAnalyzerDelegate {

    public boolean a(MotionEvent event) {
        return false;
    }

    public boolean a(int keyCode, KeyEvent event) {
        return false;
    }
}
