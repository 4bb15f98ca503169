/*
 * Callback interface that lets a caller supply its own add-to-cart handling for a request.
 */
package addcart.widget;

import lst.wireless.alibaba.com.cart.ui.AddCartUnit;

/**
 * 加购回调接口,用户可以自定义加购实现
 */
public interface AddCartCallback {
    void onAddCartRequest(AddCartUnit.AddCartRequest addCartRequest);
}
