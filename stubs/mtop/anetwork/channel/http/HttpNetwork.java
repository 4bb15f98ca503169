// Stand-in for anetwork.channel.http.HttpNetwork (Alibaba ANet network library): plain HTTP network,
// the HttpURLConnection-based NetworkProxy.
package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

public class HttpNetwork extends NetworkProxy {
    public HttpNetwork(Context context) {
        super(context);
    }
}
