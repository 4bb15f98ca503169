/*
 * Binds the src attribute to an ImageView. Network and local resource images load through the
 * image adapter held by MVVM, and a plain Integer falls back to a resource id. onCreateView stores
 * an ImageModel (the creating AttributeEvent and BindContext) under the view id in the ViewModel.
 * The src handler reads that model back to resolve effect, placeholder and error attributes, so
 * those options apply only when onCreateView ran for a view with a nonzero id inside a ViewModel.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;
import android.widget.ImageView;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.MVVM;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.util.StringUtil;
import com.taobao.message.zhouyi.databinding.view.ImageModel;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.tao.log.TLog;

import java.util.HashMap;

public class ImageViewSync extends ViewSync{

    public static final String TAG = "ImageViewSync";
    /**
     * Markers passed to StringUtil.containHost to pick the network branch of the src handler.
     */
    public static String[] IMG_INTERNET_HOST = {"https", "http", "//", "file"};
    /**
     * Its first entry is also removed from the url before the remainder is parsed as a resource
     * id.
     */
    public static String[] IMG_LOCAL_HOST = {"local"};

    @Override
    public void buildSyncs(){
        super.buildSyncs();
        bind("src", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                Object value = AttributeUtil.getAttrValue(valueXPath, iViewModel);
                if(value == null) return;
                ImageView imageView = (ImageView) view;;
                String url = value.toString();

                HashMap<String, String> effects = null;
                // -1 means no placeholder or error image and effectType 0 means no effect; these
                // defaults stay when the view has id 0 or the model is not a ViewModel.
                int placeHolder = -1, errorHolder = -1, effectType = 0;

                int viewId = view.getId();
                if(viewId != 0 && iViewModel instanceof ViewModel){
                    // Reads back the ImageModel that onCreateView stored under the same view id.
                    ImageModel imageModel = (ImageModel) ((ViewModel) iViewModel).getLifecycleModel(viewId);
                    AttributeEvent attributeEvent = imageModel.attributeEvent;

                    //effects setting
                    Object effectObj = AttributeUtil.getAttrValue("phenixEffects", attributeEvent, iViewModel);
                    if(effectObj != null){
                        // The map is created only for a nonzero type, so type 0 leaves effects
                        // null and takes the effect-free bindImage call below, while a type
                        // outside 1 to 3 yields an empty map.
                        effectType = Integer.parseInt(effectObj.toString());
                        if(effectType != 0) effects = new HashMap<>();
                        // Type 1 collects radius and margin, type 2 stroke ratio and color, type 3
                        // blur radius; each is added as a string only when its attribute resolves
                        // to a non-null value.
                        switch (effectType){
                            case 1:
                                Object circle = AttributeUtil.getAttrValue("phenixRadius", attributeEvent, iViewModel);
                                if(circle != null) effects.put("phenixRadius", String.valueOf(circle));
                                Object margin = AttributeUtil.getAttrValue("phenixMargin", attributeEvent, iViewModel);
                                if(margin != null) effects.put("phenixMargin", String.valueOf(margin));
                                break;
                            case 2:
                                Object strockRatio = AttributeUtil.getAttrValue("phenixStrockRatio", attributeEvent, iViewModel);
                                if(strockRatio != null) effects.put("phenixStrockRatio", String.valueOf(strockRatio));
                                Object strockColor = AttributeUtil.getAttrValue("phenixStrockColor", attributeEvent, iViewModel);
                                if(strockColor != null) effects.put("phenixStrockColor", String.valueOf(strockColor));
                                break;
                            case 3:
                                Object blurRadius = AttributeUtil.getAttrValue("phenixBlurRadius", attributeEvent, iViewModel);
                                if(blurRadius != null) effects.put("phenixBlurRadius", String.valueOf(blurRadius));
                            default:
                                //not support yet
                        }
                    }

                    //placeholder setting
                    Object placeHoldObj = AttributeUtil.getAttrValue("phenixPlaceHold", attributeEvent, iViewModel);
                    // The resolved value's string form is parsed as an int, so "12" becomes 12; a
                    // non-numeric value throws NumberFormatException out of this handler.
                    placeHolder = placeHoldObj != null ? Integer.parseInt(String.valueOf(placeHoldObj)) : -1;

                    //error holder
                    Object errorHoldObj = AttributeUtil.getAttrValue("phenixError", attributeEvent, iViewModel);
                    errorHolder = errorHoldObj != null ? Integer.parseInt(String.valueOf(errorHoldObj)) : -1;
                }

                // Network urls go straight to the image adapter, using the effect variant only
                // when an effect type was set.
                if(StringUtil.containHost(url, IMG_INTERNET_HOST)){
                    if(effectType == 0)
                        MVVM.instance().getImageAdapter().bindImage(imageView, url, placeHolder, errorHolder);
                    else
                        MVVM.instance().getImageAdapter().bindImage(imageView, url, placeHolder, errorHolder, effectType, effects);
                }else if(StringUtil.containHost(url, IMG_LOCAL_HOST)){
                    try{
                        String localResId = "res://" + imageView.getContext().getPackageName() + "/" + Integer.parseInt(url.replace(IMG_LOCAL_HOST[0], ""));
                        if(effectType == 0)
                            MVVM.instance().getImageAdapter().bindImage(imageView, SchemeInfo.wrapFile(localResId), placeHolder, errorHolder);
                        else
                            MVVM.instance().getImageAdapter().bindImage(imageView, SchemeInfo.wrapFile(localResId ), placeHolder, errorHolder, effectType, effects);
                    }catch (NumberFormatException e){
                        TLog.loge(TAG, "you have set a unformatable value to bind a local image", e);
                    }catch (Exception e){
                        TLog.loge(TAG, "you have set a unformatable value to bind a local image", e);
                    }

                }else if(value instanceof Integer){
                    // Reached only when the url matches neither marker set; an Integer is then
                    // used as a drawable resource id and any other value is ignored.
                    imageView.setImageResource((Integer) value);
                }
            }
        });
    }

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext){
        View view = attributeEvent.getView();
        int viewId = view.getId();
        // Registers the model the src handler reads later; a view with id 0 or outside a ViewModel
        // gets none.
        if(viewId != 0
                && bindContext.iViewModel != null
                && bindContext.iViewModel instanceof ViewModel){
            ImageModel model = new ImageModel();
            model.attributeEvent = attributeEvent;
            model.bindContext = bindContext;
            ((ViewModel) bindContext.iViewModel).setLifecycleModel(viewId, model);
        }
    }

}
