package com.taobao.taolive.sdk.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The live SDK's request base: sends a request object through MTOP and tells the listener given at
 * construction how it went. With useWua the request carries the device's security token.
 */
public class BaseDetailBusiness {

    public IRemoteBaseListener mIRemoteBaseListener;
    public boolean mUseWua;
    public RemoteBusiness mRemoteBusiness;

    public BaseDetailBusiness(IRemoteBaseListener listener) {
        this(listener, false);
    }

    public BaseDetailBusiness(IRemoteBaseListener listener, boolean useWua) {
        mIRemoteBaseListener = listener;
        mUseWua = useWua;
    }

    /** A later request replaces the earlier one; the earlier answer is then no longer delivered. */
    public void startRequest(int requestType, IMTOPDataObject request, Class<?> responseClass) {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
        RemoteBusiness business = RemoteBusiness.build(request);
        if (mUseWua) {
            business.useWua();
        }
        business.registeListener(mIRemoteBaseListener);
        mRemoteBusiness = business;
        business.startRequest(requestType, responseClass);
    }

    public void destroy() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
            mRemoteBusiness = null;
        }
        mIRemoteBaseListener = null;
    }
}
