// Stand-in for the Taobao share-password SDK (com.taobao.taopassword): answers a password generation.
package com.taobao.taopassword.listener;

import com.taobao.taopassword.data.TPOutputData;

public interface TPShareListener {
    void didPasswordRequestFinished(TPShareHandler handler, TPOutputData data);
}
