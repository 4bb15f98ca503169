// Stand-in for com.taobao.tao.remotebusiness.RemoteBusiness (Alibaba MTOP remote business): the
// older name of MtopBusiness, built on the default Mtop instance.
package com.taobao.tao.remotebusiness;

import android.content.Context;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class RemoteBusiness extends MtopBusiness {
    protected RemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(Mtop.instance((Context) null), request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return build(request, null);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo, String ttid) {
        return build(MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo) {
        return build(inputDo, null);
    }

    public static RemoteBusiness build(Context context, MtopRequest request, String ttid) {
        return new RemoteBusiness(Mtop.instance(context), request, ttid);
    }

    public static RemoteBusiness build(Context context, IMTOPDataObject inputDo, String ttid) {
        return build(context, MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    @Override
    public RemoteBusiness registerListener(mtopsdk.mtop.common.MtopListener listener) {
        super.registerListener(listener);
        return this;
    }

    @Override
    public RemoteBusiness registeListener(mtopsdk.mtop.common.MtopListener listener) {
        super.registerListener(listener);
        return this;
    }
}
