/*
 * Holds the state the container layout binds to: a placeholder view-model with its visibility,
 * plus a ZyWeexModel that carries the weex page name, data, bundle url and global event. Two
 * setPlaceholderData overloads run the same steps, one for a fragment context and one for a weex
 * view context. Each reads weex_bundle_url and weexData from zyData, and when the type is "weex"
 * and the url is non-empty and differs from the current one, it swaps in a fresh ZyWeexModel and
 * publishes it. sendWeexEvent then writes into whichever weex model is current.
 */
package com.taobao.message.zhouyi.container.model;

import android.text.TextUtils;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.fragment.ZyFragmentContext;
import com.taobao.message.zhouyi.container.view.ZyWeexViewContext;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.Map;

/**
 * 数据Model
 */
public class ZyModel {

    /**
     * Key under which the weex layout id is added to the placeholder POJO.
     */
    public static final String PLACEHOLDER_LAYOUT_NAME = "placeholderLayout";//占位layout
    public OBField<ViewModelPOJO> placeholderData = new OBField<>();
    public OBField<Boolean> placeholderVisibility = new OBField<>();

    public ZyWeexModel zyWeexModel;
    /**
     * Holds the last context passed in, even when it is null or not of weex type.
     */
    public ZyFragmentContext zyContect;//占位信息

    public ZyWeexViewContext zyWeexViewContext;

    public ZyModel() {

    }

    /**
     * 发送weex事件
     */
    public void sendWeexEvent(String eventName, Map<String, Object> data) {
        // Does nothing until a placeholder has been built. The event name is set before the data.
        if (zyWeexModel != null) {
            zyWeexModel.weexGlobalEventName.set(eventName);
            zyWeexModel.weexUpdata.set(data);
        }
    }

    /**
     * 初始化占位信息
     */
    public boolean setPlaceholderData(ZyFragmentContext zyContect) {
        // The context is stored before any check, so a null context clears it but keeps the
        // existing weex model.
        this.zyContect = zyContect;
        if (this.zyContect == null) {
            return false;
        }
        if ("weex".equals(this.zyContect.zyType)) {
            if (this.zyContect.zyData != null) {
                // A missing key gives "". A key whose value is null gives the string "null"
                // through String.valueOf, which is not empty and so passes the check below.
                String weex_bundle_url = this.zyContect.zyData.containsKey("weex_bundle_url") ? String.valueOf(this.zyContect.zyData.get("weex_bundle_url")) : "";
                String weexData = this.zyContect.zyData.containsKey("weexData") ? String.valueOf(this.zyContect.zyData.get("weexData")) : "";
                if (!TextUtils.isEmpty(weex_bundle_url)) {
                    // A repeat url returns false and leaves all state alone: two calls with "a.js"
                    // build once, and a later call with "b.js" builds a new model.
                    if (zyWeexModel != null && !TextUtils.isEmpty(zyWeexModel.weexBundleUrl.get()) && zyWeexModel.weexBundleUrl.get().equals(weex_bundle_url)) {
                        return false;
                    }
                    // A new model is made instead of updating the old one, so the bound
                    // placeholder is replaced as a whole.
                    this.zyWeexModel = new ZyWeexModel();
                    placeholderData.set(POJOBuilder.build(this.zyWeexModel).addField(PLACEHOLDER_LAYOUT_NAME, R.layout.zy_weex_view_layout));
                    placeholderVisibility.set(true);
                    // The current-millis suffix gives each rebuild a distinct page name.
                    zyWeexModel.weexPage.set(PLACEHOLDER_LAYOUT_NAME + System.currentTimeMillis());
                    zyWeexModel.weexData.set(weexData);
                    // The url is set last; the duplicate check above compares against it.
                    zyWeexModel.weexBundleUrl.set(weex_bundle_url);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化weex占位数据
     */
    public boolean setPlaceholderData(ZyWeexViewContext zyWeexViewContext) {
        // Same steps as the fragment overload, but read from a ZyWeexViewContext. Both overloads
        // share zyWeexModel, so the duplicate-url check covers calls from either one.
        this.zyWeexViewContext = zyWeexViewContext;
        if (this.zyWeexViewContext == null) {
            return false;
        }
        if ("weex".equals(this.zyWeexViewContext.zyType)) {
            if (this.zyWeexViewContext.zyData != null) {
                String weex_bundle_url = this.zyWeexViewContext.zyData.containsKey("weex_bundle_url") ? String.valueOf(this.zyWeexViewContext.zyData.get("weex_bundle_url")) : "";
                String weexData = this.zyWeexViewContext.zyData.containsKey("weexData") ? String.valueOf(this.zyWeexViewContext.zyData.get("weexData")) : "";
                if (!TextUtils.isEmpty(weex_bundle_url)) {
                    if (zyWeexModel != null && !TextUtils.isEmpty(zyWeexModel.weexBundleUrl.get()) && zyWeexModel.weexBundleUrl.get().equals(weex_bundle_url)) {
                        return false;
                    }
                    this.zyWeexModel = new ZyWeexModel();
                    placeholderData.set(POJOBuilder.build(this.zyWeexModel).addField(PLACEHOLDER_LAYOUT_NAME, R.layout.zy_weex_view_layout));
                    placeholderVisibility.set(true);
                    zyWeexModel.weexPage.set(PLACEHOLDER_LAYOUT_NAME + System.currentTimeMillis());
                    zyWeexModel.weexData.set(weexData);
                    zyWeexModel.weexBundleUrl.set(weex_bundle_url);
                    return true;
                }
            }
        }
        return false;
    }
}
