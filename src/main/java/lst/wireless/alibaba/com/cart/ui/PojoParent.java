/*
 * Tracing and tracking fields shared by JSON-parsed models such as Offer.
 */
package lst.wireless.alibaba.com.cart.ui;

import androidx.annotation.Keep;

@Keep
public class PojoParent {
    public String resId;
    public String traceId;
    public String __trace_id__;
    public String scm;
}
