/*
 * Hands out the current item position from an IListAdapter set beforehand; get throws
 * NullPointerException while no adapter is set.
 */
package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.zhouyi.databinding.model.IListAdapter;

/**
简单实现
 */
public class PositionHolder {

    public IListAdapter adapter;

    public void  set(IListAdapter adapter){
        this.adapter= adapter;
    }

    public int get(){

        if(this.adapter==null){
            throw new NullPointerException("PositionHolder's adpter is null !");
        }

        return adapter.itemPosition();
    }

}
