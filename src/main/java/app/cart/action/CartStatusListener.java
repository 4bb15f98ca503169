/*
 * Receives each add-cart result: the request, the resulting cart state and optional toast text.
 */
package app.cart.action;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.components.cart.AddCartUnit;

public interface CartStatusListener {

    void updateAddCartStatus(AddCartUnit.AddCartRequest request, Offer.CartState cartState, String toastMsg);

}
