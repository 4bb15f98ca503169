/*
 * Holds one interception strategy entry. Entries are parsed from the strategy table JSON, or built
 * by the offer sync bridge with only strategy set.
 */
package lst.wireless.alibaba.com.cart;

import androidx.annotation.Keep;

@Keep
public class InterceptorMtopRequestStrategy {
    /**
     * 策略名称
     */
    public String strategy;
    public String scene;
    /**
     * 来源
     */
    public String offerSource;
    public String apiName;
    public String data;
    public String describeJson;
    public String version;
    public int count;
    public boolean delta;
}
