package com.taobao.message.zhouyi.mvvm.shell;

import android.content.Context;

import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.mvvm.support.image.ImageService;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;

/**
 * The services the zhouyi pages use: binding layouts to view models, requests and images.
 */
public class ZyServiceManager {
    private static final ZyServiceManager INSTANCE = new ZyServiceManager();

    public NetService netService;
    public ImageService imageService;

    public static ZyServiceManager getInstance() {
        return INSTANCE;
    }

    public BindSupport getBindService(Context context) {
        return BindSupport.instance();
    }

    public synchronized NetService getNetService(Context context) {
        if (netService == null) {
            netService = new NetService(context);
        }
        return netService;
    }

    public synchronized ImageService getImageService(Context context) {
        if (imageService == null) {
            imageService = new ImageService();
        }
        return imageService;
    }
}
