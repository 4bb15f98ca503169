package com.taobao.monitor.terminator.ui.uielement;

import android.view.View;

/**
 * Describes one view as an element.
 */
public interface ElementTransfer {

    Element ui2Description(View view);
}
