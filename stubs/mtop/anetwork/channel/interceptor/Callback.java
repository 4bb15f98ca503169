// Stand-in for anetwork.channel.interceptor.Callback (Alibaba ANet network library): how an
// interceptor chain hands a response on: code and headers, body chunks, the end.
package anetwork.channel.interceptor;

import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anetwork.channel.aidl.DefaultFinishEvent;

public interface Callback {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceiveSize(int index, int size, ByteArray data);

    void onFinish(DefaultFinishEvent event);
}
