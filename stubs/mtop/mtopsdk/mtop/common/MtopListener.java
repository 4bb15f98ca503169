// Stand-in for mtopsdk.mtop.common.MtopListener (Alibaba MTOP SDK): marker of request listeners.
package mtopsdk.mtop.common;

public interface MtopListener {
}
