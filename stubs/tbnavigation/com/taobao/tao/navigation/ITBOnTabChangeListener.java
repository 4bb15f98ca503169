// Stand-in for the Taobao app's bottom-tab navigation (com.taobao.tao.navigation): told the tab chosen.
package com.taobao.tao.navigation;

public interface ITBOnTabChangeListener {
    void onTabChanged(int index, String tabName);
}
