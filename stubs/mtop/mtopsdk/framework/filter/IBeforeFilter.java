// Stand-in for mtopsdk.framework.filter.IBeforeFilter (Alibaba MTOP SDK): runs before a request is
// answered; returning "STOP" ends the chain.
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IBeforeFilter {
    String getName();

    String doBefore(MtopContext context);
}
