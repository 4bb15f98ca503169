// Stand-in for mtopsdk.mtop.common.MtopFinishEvent (Alibaba MTOP SDK): carries the response of a
// finished request to MtopFinishListener.
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopFinishEvent {
    public MtopResponse mtopResponse;
    public String seqNo;

    public MtopFinishEvent(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }

    public String getSeqNo() {
        return seqNo;
    }
}
