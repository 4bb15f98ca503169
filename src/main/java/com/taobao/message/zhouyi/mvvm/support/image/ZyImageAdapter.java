/*
 * Connects the binding layer's image requests to an image service that the constructor looks up
 * once. Both bindImage forms pass their arguments through to that service unchanged.
 */
package com.taobao.message.zhouyi.mvvm.support.image;

import android.widget.ImageView;

import com.taobao.message.zhouyi.databinding.image.DataBindingImageAdapter;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.util.AppUtil;

import java.util.HashMap;

public class ZyImageAdapter implements DataBindingImageAdapter {

    public ImageService imageService;

    public ZyImageAdapter(){
        if(imageService == null){
            imageService = ZyServiceManager.getInstance().getImageService(AppUtil.getApplication());
        }
    }

    @Override
    public void bindImage(ImageView imageView, String str, int roundedPx, int placeId) {
        // If the service lookup returned null, both bindImage calls do nothing and the view keeps
        // whatever it showed before.
        if(imageService != null){
            imageService.bindImage(imageView,str,roundedPx,placeId);
        }
    }

    @Override
    public void bindImage(ImageView imageView, String str, int imageViewWidth, int imageViewHeight, int roundedPx, HashMap<String, String> placeholderParams) {
        if(imageService != null){
            imageService.bindImage(imageView,str,imageViewWidth,imageViewHeight,roundedPx,placeholderParams);
        }
    }
}
