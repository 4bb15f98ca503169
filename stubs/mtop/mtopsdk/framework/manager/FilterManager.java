// Stand-in for the MTOP SDK's filter manager (Alibaba MTOP SDK): keeps the before and after filters
// that each request of an Mtop instance passes through, in the order they were added.
package mtopsdk.framework.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;

public class FilterManager {
    public static final String STOP = "STOP";
    private final List<IBeforeFilter> before = new CopyOnWriteArrayList<IBeforeFilter>();
    private final List<IAfterFilter> after = new CopyOnWriteArrayList<IAfterFilter>();

    public void addBefore(IBeforeFilter filter) {
        before.add(filter);
    }

    public void addAfter(IAfterFilter filter) {
        after.add(filter);
    }

    /** Returns false when a filter stopped the chain. */
    public boolean start(MtopContext context) {
        for (IBeforeFilter f : before) {
            if (STOP.equals(f.doBefore(context))) {
                return false;
            }
        }
        return true;
    }

    public boolean callback(MtopContext context) {
        for (IAfterFilter f : after) {
            if (STOP.equals(f.doAfter(context))) {
                return false;
            }
        }
        return true;
    }
}
