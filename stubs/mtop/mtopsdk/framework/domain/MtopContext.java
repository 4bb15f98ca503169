// Stand-in for mtopsdk.framework.domain.MtopContext (Alibaba MTOP SDK): one request on its way
// through the filters: its sequence number, request, response and raw network answer.
package mtopsdk.framework.domain;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopStatistics;
import mtopsdk.network.domain.Response;

public class MtopContext {
    public Mtop mtopInstance;
    public String seqNo;
    public MtopRequest mtopRequest;
    public MtopResponse mtopResponse;
    public Response networkResponse;
    public MtopStatistics stats;
}
