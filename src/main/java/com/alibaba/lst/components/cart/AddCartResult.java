/*
 * Holds a cart quantity and a flag marking a request in progress.
 */
package com.alibaba.lst.components.cart;

public class AddCartResult {

    public int quantity;
    public boolean isRequesting;

}
