/*
 * Holds two Weex-rendered labels for one goods item in a chat message: a tag strip and a price
 * background. Each render step creates a WXSDKInstance if none exists yet. It registers a listener
 * whose onViewCreated puts the Weex view into a FrameLayout at a height scaled from the screen
 * width. It then loads a page URL built from the environment's base URL, the item ID and a render
 * type. setViewShow sets the show flags when an instance ID matches. render only requests the tag
 * page, and only when DXJSUtil reports Weex support.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.unit.center.util.DXJSUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import org.json.JSONObject;

public class GoodsLabelCardView {
    public MessageVO messageVO;
    public Goods goods;
    public Context context;
    public FrameLayout tagLabel;
    public FrameLayout priceLabel;
    public WXSDKInstance tagWeexInstance;
    public WXSDKInstance priceWeexInstance;
    /**
     * Pixel heights are computed once in the constructor and used as the height of the Weex view
     * inside each label.
     */
    public int priceLabelHeight;
    public int tagLabelHeight;
    /**
     * Both stay false until setViewShow receives the ID of the matching Weex instance.
     */
    public boolean priceNeedShow = false;
    public boolean tagNeedShow = false;
    /**
     * Sent to the tag page as dataSourceType; the price URL does not include it.
     */
    public String identifierType;
    public String TAG = "GoodsLabelCardView2";
    /**
     * Chosen in the constructor from Env. Every render URL starts with it, and because both base
     * URLs already carry a query string, the other parameters are appended with &.
     */
    public String weexBaseUrl;
    public static final String WEEX_BASE_URL_O = "https://market.shop.example/app/mpds/Container/pages/msg_im_card_goods_banners?wh_weex=true";

    public static final String WEEX_BASE_URL_P = "https://market.pre.shop.example/app/mpds/Container/pages/msg_im_card_goods_banners?wh_weex=true";

    /**
     * Values sent as the renderType query parameter, telling the tag request apart from the price
     * request.
     */
    public interface RenderType {
        String TAG = "tags";
        String PRICE = "priceBackground";
    }

    public GoodsLabelCardView(Context context, MessageVO messageVO, Goods goods, String identifierType) {
        this.context = context;
        this.messageVO = messageVO;
        this.goods = goods;
        this.identifierType = identifierType;
        // Env.ENV_ONLINE selects the first base URL; any other value selects the second.
        if (Env.getType() == Env.ENV_ONLINE) {
            weexBaseUrl = WEEX_BASE_URL_O;
        } else {
            weexBaseUrl = WEEX_BASE_URL_P;
        }
        // Both heights scale with screen width by the same factor. At 1080 px wide, the price
        // height is 1080*0.650666666*50/488, about 72.0, giving 72. The tag height is
        // 1080*0.650666666*32/488, about 46.08, cast down to 46.
        priceLabelHeight = (int) (DisplayUtil.getScreenWidth() * 0.650666666 * 50 / 488);
        tagLabelHeight = (int) (DisplayUtil.getScreenWidth() * 0.650666666 * 32 / 488);
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public MessageVO getMessageVO() {
        return messageVO;
    }

    /**
     * Reuses the instance across calls but registers a new listener on each call. onViewCreated
     * creates priceLabel on first use or clears its old children, so only the latest Weex view
     * remains, filling the width at priceLabelHeight.
     */
    private void renderPrice() {
        try {
            if (priceWeexInstance == null) {
                priceWeexInstance = new WXSDKInstance(context);
            }
            priceWeexInstance.registerRenderListener(new IWXRenderListener() {
                @Override
                public void onViewCreated(WXSDKInstance instance, View view) {
                    if (priceLabel == null) {
                        priceLabel = new FrameLayout(context);
                    } else {
                        priceLabel.removeAllViews();
                    }
                    priceLabel.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, priceLabelHeight));
                }

                // The success, refresh and exception callbacks do nothing; the label is filled
                // only in onViewCreated.
                @Override
                public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

                }

                @Override
                public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

                }

                @Override
                public void onException(WXSDKInstance instance, String errCode, String msg) {

                }
            });
            // For item 123 this appends &itemId=123&renderType=priceBackground to the base URL.
            String url = weexBaseUrl + "&itemId=" + goods.id + "&renderType=" + RenderType.PRICE;
            // Renders under page name Page_Chat with empty options and an empty JSON object as
            // data, using APPEND_ASYNC.
            priceWeexInstance.renderByUrl("Page_Chat", url, new HashMap(), new JSONObject().toString(), WXRenderStrategy.APPEND_ASYNC);

        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Same flow as renderPrice, but it fills tagLabel at tagLabelHeight and adds dataSourceType to
     * the URL.
     */
    private void renderTag() {
        try {
            if (tagWeexInstance == null) {
                tagWeexInstance = new WXSDKInstance(context);
            }
            tagWeexInstance.registerRenderListener(new IWXRenderListener() {
                @Override
                public void onViewCreated(WXSDKInstance instance, View view) {
                    if (tagLabel == null) {
                        tagLabel = new FrameLayout(context);
                    } else {
                        tagLabel.removeAllViews();
                    }
                    tagLabel.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tagLabelHeight));
                }

                @Override
                public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

                }

                @Override
                public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

                }

                @Override
                public void onException(WXSDKInstance instance, String errCode, String msg) {

                }
            });
            // For item 123 this appends &itemId=123&renderType=tags&dataSourceType= followed by
            // identifierType.
            String url = weexBaseUrl + "&itemId=" + goods.id + "&renderType=" + RenderType.TAG + "&dataSourceType=" + identifierType;
            tagWeexInstance.renderByUrl("Page_Chat", url, new HashMap(), new JSONObject().toString(), WXRenderStrategy.APPEND_ASYNC);
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Destroys whichever Weex instances exist and clears context; the label layouts and instance
     * fields stay set.
     */
    public void destroy() {
        if (priceWeexInstance != null) {
            priceWeexInstance.destroy();
        }
        if (tagWeexInstance != null) {
            tagWeexInstance.destroy();
        }
        context = null;
    }

    /**
     * Before the price view exists, this returns an empty, unattached FrameLayout that is not
     * stored, so each call gives a new one.
     */
    public View getPriceLabel() {
        if (priceLabel == null) {
            return new FrameLayout(context);
        }
        return priceLabel;
    }

    /**
     * Unlike getPriceLabel, it keeps this placeholder, so a later onViewCreated adds the Weex view
     * into the same layout the caller already holds.
     */
    public View getTagLabel() {
        if (tagLabel == null) {
            tagLabel = new FrameLayout(context);
        }
        return tagLabel;
    }

    public boolean isPriceNeedShow() {
        return priceNeedShow;
    }

    public boolean isTagNeedShow() {
        return tagNeedShow;
    }

    /**
     * Compares the ID with each instance's ID through TextUtils.equals, which treats two nulls as
     * equal. A match sets that label's flag, and nothing here resets a flag to false.
     */
    public void setViewShow(String instanceId) {
        if (tagWeexInstance != null && TextUtils.equals(instanceId, tagWeexInstance.getInstanceId())) {
            tagNeedShow = true;
        }
        if (priceWeexInstance != null && TextUtils.equals(instanceId, priceWeexInstance.getInstanceId())) {
            priceNeedShow = true;
        }

    }


    public void render() {
        if (DXJSUtil.INSTANCE.hasWeex()) {
            renderTag();
        }
    }
}
