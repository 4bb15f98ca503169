/*
 * Describes one order status as a display label and a code; of sets only those two fields and
 * leaves remark and both bounds null.
 */
package trade.order;

/**
 * 订单状态
 */
public class OrderStatus {

    public String label;

    public String code;

    public String remark = null;

    public Long minValue = null;

    public Long maxValue = null;

    public static OrderStatus of(String label, String code) {
        OrderStatus orderState = new OrderStatus();
        orderState.label = label;
        orderState.code = code;
        return orderState;
    }


}
