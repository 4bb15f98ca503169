// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): the handle of a password request.
package com.taobao.taopassword.listener;

public interface TPShareHandler {
}
