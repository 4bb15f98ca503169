/*
 * Routes a tapped operation to its handler by operation code, falling back to the base action for
 * unknown codes, then logs the model and calls execute. Handlers are created once, when the lazily
 * built singleton is constructed, and are reused for every tap.
 */
package app.trade.operation.action;

import android.content.Context;

import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.orderlist.operation.RebuyOperationAction;

import java.util.HashMap;

import app.log.Logger2;

public class OperationDispatcher {

    public static OperationDispatcher instance;
    public static HashMap<String, OperationAction> actions;

    public OperationDispatcher() {
        // The map is static but filled by the constructor, so it stays null until getInstance
        // first builds the instance.
        actions = new HashMap<String, OperationAction>();
        actions.put("default", new BaseOperationAction());
        actions.put("apply-service", new ApplyServiceAction());
        actions.put("cancel-order", new CancelOrderAction());
        actions.put("common-refresh", new CommonRefreshAction());
        // Both cancel codes get the cancel behaviour, each through its own instance.
        actions.put("cancel-order-fast-refund", new CancelOrderAction());
        actions.put("rebuy", new RebuyOperationAction());
    }

    public static OperationDispatcher getInstance() {
        if (instance == null) {
            instance = new OperationDispatcher();
        }
        return instance;
    }

    public void dispatch(Context context, OperationModel model, String groupId) {
        // Codes without an entry, such as "check-logistic", fall back to "default", which opens
        // the operation URL.
        OperationAction action = actions.get(model.operationCode);
        if (action == null) {
            action = actions.get("default");
        }
        String info = String.valueOf(model);
        Logger2.logMessage(OperationDispatcher.class, "goto " + info);
        action.execute(context, model, groupId);
    }
}
