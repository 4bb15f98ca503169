package com.taobao.taobao.message.monitor.core.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of the answer to a log-upload notice; the server sends nothing the client reads.
 */
public class MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceResponseData implements IMTOPDataObject {
}
