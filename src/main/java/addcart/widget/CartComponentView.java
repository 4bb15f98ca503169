/*
 * Contract for an add-to-cart view: bind fills it from view data, actions and extra parameters
 * inside a parent, and updateAddCartStatus shows a request's cart state.
 */
package addcart.widget;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import lst.wireless.alibaba.com.cart.ui.AddCartUnit;
import lst.wireless.alibaba.com.cart.ui.Offer;

/**
 * 加购组件接口
 *
 */
public interface CartComponentView {
    void updateAddCartStatus(AddCartUnit.AddCartRequest request, Offer.CartState state, String buyParamStr);
    void bind(JSONObject vdata, ViewGroup parent, boolean isCarting, Map actionMap, JSONObject otherParams);
}
