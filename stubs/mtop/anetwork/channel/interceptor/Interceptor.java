// Stand-in for anetwork.channel.interceptor.Interceptor (Alibaba ANet network library): sees each
// request on its way out and may change it or its callback before passing it on the chain.
package anetwork.channel.interceptor;

import java.util.concurrent.Future;

import anet.channel.request.Request;

public interface Interceptor {
    Future intercept(Chain chain);

    interface Chain {
        Request request();

        Callback callback();

        Future proceed(Request request, Callback callback);
    }
}
