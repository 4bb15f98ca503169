// Stand-in for com.taobao.tao.remotebusiness.IRemoteBaseListener (Alibaba MTOP remote business): an
// IRemoteListener that is told system errors (FAIL_SYS_*, network, expired) apart.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object context);
}
