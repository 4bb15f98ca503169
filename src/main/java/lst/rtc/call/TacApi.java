/*
 * Declares a network API that sends a command code with a string payload and emits the response
 * text.
 */
package lst.rtc.call;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface TacApi {
    @Api("mtop.alibaba.lst.tac.execute")
    Observable<String> executeTacCommand(@Param("msCode") String msCode, @Param("params") String data);
}
