/*
 * Contract for sending one add-to-cart request; AddCartHandler implements it.
 */
package app.cart.action;

import com.alibaba.lst.components.cart.AddCartUnit;

public interface AddCartService {

    void addCart(AddCartUnit.AddCartRequest addCartRequest);

}
