// Stand-in for the Taobao audio/video SDK's log hook (com.taobao.adapter.LogAdapter): the player's
// log lines go to the app's log.
package com.taobao.adapter;

public interface LogAdapter {
    void onLogi(String tag, String msg);

    void onLoge(String tag, String msg);
}
