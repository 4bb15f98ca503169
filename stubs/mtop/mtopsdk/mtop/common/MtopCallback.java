// Stand-in for mtopsdk.mtop.common.MtopCallback (Alibaba MTOP SDK): the listener kinds a builder
// calls; MtopFinishListener gets the finished response.
package mtopsdk.mtop.common;

public interface MtopCallback {
    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
