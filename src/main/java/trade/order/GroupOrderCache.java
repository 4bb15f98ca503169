/*
 * Keeps order detail models in a map keyed by order id, behind a shared instance created on first
 * use; removeOrder takes a model out and returns it, or null when the id has no entry.
 */
package trade.order;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import java.util.HashMap;

/**
 * 订单详情页面缓存
 */
public class GroupOrderCache {

    public static GroupOrderCache instance;

    public HashMap<String, GroupOrderModel> orderModels;

    public GroupOrderCache() {
        orderModels = new HashMap<>();
    }

    public static GroupOrderCache getInstance() {
        if (instance == null) {
            instance = new GroupOrderCache();
        }

        return instance;
    }

    @Nullable
    public GroupOrderModel removeOrder(String orderId) {
        return orderModels.remove(orderId);
    }
}
