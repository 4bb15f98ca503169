// Stand-in for mtopsdk.framework.filter.IAfterFilter (Alibaba MTOP SDK): runs after a request is
// answered, before listeners are called; returning "STOP" ends the chain.
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IAfterFilter {
    String getName();

    String doAfter(MtopContext context);
}
