/*
 * Performs one-time setup of the MVVM binding layer, giving it the application and an image
 * adapter; later calls return at once.
 */
package com.taobao.message.zhouyi.mvvm.support.bind;

import com.taobao.message.zhouyi.databinding.MVVM;
import com.taobao.message.zhouyi.mvvm.support.image.ZyImageAdapter;
import com.taobao.message.zhouyi.util.AppUtil;

public class BindBridge {

    public static boolean isInit = false;

    public static synchronized void ensureInit(){
        if(isInit){
            return;
        }
        isInit = true;
        MVVM.setApplication(AppUtil.getApplication());
        MVVM.instance().setImageAdapter(new ZyImageAdapter());
    }
}
