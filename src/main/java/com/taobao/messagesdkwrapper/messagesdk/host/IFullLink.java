package com.taobao.messagesdkwrapper.messagesdk.host;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkConvPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkLoginPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;

/**
 * The host's full-link tracer for one business type and section, which the native SDK reports
 * its steps to.
 */
@Keep
public interface IFullLink {
    void commitFullLinkConvData(FullLinkConvPoint data);

    void commitFullLinkLoginData(FullLinkLoginPoint data);

    void commitFullLinkMsgData(FullLinkMsgPoint data);

    void commitFullLinkRelationData(FullLinkRelationPoint data);
}
