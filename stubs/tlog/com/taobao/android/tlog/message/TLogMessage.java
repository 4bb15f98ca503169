// Stand-in for the TLog logging SDK (com.taobao.android.tlog.message): the message sender; messages go to
// android.util.Log.
package com.taobao.android.tlog.message;

import android.util.Log;

import com.taobao.tao.log.message.MessageSender;

public class TLogMessage implements MessageSender {
    @Override
    public void sendMessage(String message) {
        Log.i("TLogMessage", String.valueOf(message));
    }
}
