/*
 * Declares the chatbot request. @Api names the remote endpoint, and each @Param names the field
 * its argument is sent as, so msg travels as query.
 */
package app.lst.chat;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface ChatService {
    @Api("mtop.alibaba.lstviot.assistantResponds")
    Observable<String> queryChatResponse(@Param("sessionId") String sessionId,
                                         @Param("query") String msg,
                                         @Param("params") String params);
}
