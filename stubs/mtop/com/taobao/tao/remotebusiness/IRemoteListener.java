// Stand-in for com.taobao.tao.remotebusiness.IRemoteListener (Alibaba MTOP remote business): told of
// a request's success (with the typed output object) or its error.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener extends MtopListener {
    void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context);

    void onError(int requestType, MtopResponse response, Object context);
}
