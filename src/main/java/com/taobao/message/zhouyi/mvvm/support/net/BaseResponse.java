/*
 * Base class for mtop response objects whose payload sits in data; getData and getResult both
 * return that field.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract class BaseResponse<T> extends BaseOutDo {

    public T data;

    @Override
    public T getData() {
        return data;
    }

    public T getResult(){
        return data;
    }
}
