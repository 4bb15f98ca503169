// Stand-in for anetwork.channel.Network (Alibaba ANet network library): sends requests, waiting
// (syncSend), with listeners (asyncSend) or as a streamed connection (getConnection).
package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

import anetwork.channel.aidl.Connection;

public interface Network {
    Response syncSend(Request request, Object context);

    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener);

    Connection getConnection(Request request, Object context);
}
