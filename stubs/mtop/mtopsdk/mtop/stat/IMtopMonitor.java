// Stand-in for mtopsdk.mtop.stat.IMtopMonitor (Alibaba MTOP SDK): told of each request
// ("TYPE_REQUEST"), its answer ("TYPE_RESPONSE") or its failure ("TYPE_ERROR_RESPONSE").
package mtopsdk.mtop.stat;

import java.util.HashMap;

public interface IMtopMonitor {
    void onCommit(String type, HashMap<String, String> data);
}
