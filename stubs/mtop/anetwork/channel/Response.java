// Stand-in for anetwork.channel.Response (Alibaba ANet network library): the answer of a synchronous
// request: status code (negative on failure), headers, body and error.
package anetwork.channel;

import java.util.List;
import java.util.Map;

public interface Response {
    int getStatusCode();

    Map<String, List<String>> getConnHeadFields();

    byte[] getBytedata();

    Throwable getError();

    String getDesc();
}
