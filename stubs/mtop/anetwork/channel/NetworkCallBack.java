// Stand-in for anetwork.channel.NetworkCallBack (Alibaba ANet network library): the listener kinds
// of an asynchronous request; a listener may implement several.
package anetwork.channel;

import java.util.List;
import java.util.Map;

public interface NetworkCallBack {
    interface ResponseCodeListener extends NetworkListener {
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }

    interface ProgressListener extends NetworkListener {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }

    interface FinishListener extends NetworkListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }
}
