/*
 * Implements the account calls by building one request object per operation and wrapping it in a
 * NetRequest together with the class the response is parsed into. The NetRequest is then handed to
 * NetService2.executeAsync along with the caller's NetCallback. Only binding carries data, the
 * account number and a bindFrom tag; unbinding and lookup send a request with nothing set on it.
 * Every method returns void, so results reach the caller only through the callback.
 */
package app.auth.impl;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.pay.support.bind.request.BandRenreVikRequest;
import com.alibaba.wireless.pay.support.bind.request.FindMemberByUserIdRequest;
import com.alibaba.wireless.pay.support.bind.request.UnBandRenreVikRequest;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponse;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponse;
import com.alibaba.wireless.service.net.NetRequest;

import app.auth.RenreVikService;
import app.observable.NetCallback;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.util3.AppContext;

public class RenreVikServiceImpl implements RenreVikService {

    @Override
    public void bindAccount(String bandAlipayNo, NetCallback callback) {
        BandRenreVikRequest bandRenreVikRequest = new BandRenreVikRequest();
        bandRenreVikRequest.setAccountNo(bandAlipayNo);
        // The tag is the literal "Android " followed by whatever AppContext.getVersionName
        // returns.
        bandRenreVikRequest.setBindFrom("Android " + AppContext.getVersionName());
        // The second argument names the response type that the NetRequest's result is parsed into.
        NetRequest netRequest = new NetRequest(bandRenreVikRequest, BandAlipayBindResponse.class);
        NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
        netService2.executeAsync(netRequest, callback);
    }

    @Override
    public void unbindAccount(NetCallback callback) {
        UnBandRenreVikRequest request = new UnBandRenreVikRequest();

        NetRequest netRequest = new NetRequest(request, UnBandAlipayBindResponse.class);
        NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
        netService2.executeAsync(netRequest, callback);
    }

    @Override
    public void findMember(NetCallback callback) {
        FindMemberByUserIdRequest request = new FindMemberByUserIdRequest();

        // The lookup answer is parsed into FindMemberByUserIdResponse and handed to the same kind
        // of callback as binding.
        NetRequest netRequest = new NetRequest(request, FindMemberByUserIdResponse.class);
        NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
        netService2.executeAsync(netRequest, callback);
    }

    /**
     * Ignores both arguments, so the Activity and null config passed by RenreVikHelper have no
     * effect here.
     */
    @Override
    public void init(Context applicationContext, ServiceConfig serviceConfig) {
        // do nothing
    }

    @Override
    public void lazyInit() {

    }
}
