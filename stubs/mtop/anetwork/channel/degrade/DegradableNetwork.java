// Stand-in for anetwork.channel.degrade.DegradableNetwork (Alibaba ANet network library): the
// network that falls back to plain HTTP; here it is the HttpURLConnection-based NetworkProxy.
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

public class DegradableNetwork extends NetworkProxy {
    public DegradableNetwork(Context context) {
        super(context);
    }
}
