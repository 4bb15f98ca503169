/*
 * Hosts a cart control inside a template widget tree. The attribute setters store cart type, biz
 * type, offer, style and bind data. onCreateView uses the degrade flag and bizType to pick which
 * cart view to build, and onRenderView binds the stored data into that view. Count changes from
 * either view type return to the template through postEvent as JsonEvent objects sharing one event
 * id. Attributes must be set, or copied by onClone, before onCreateView and onRenderView read
 * them.
 */
package app.cart.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.components.cart.NewCartComponent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import addcart.widget.CartComponentFactory;
import addcart.widget.CartComponentView;
import dx.event.data.JsonEvent;
import lst.wireless.alibaba.com.cart.ui.CommonCartComponent;

/**
 * PelriTo widget node that hosts a cart view. It picks between NewCartComponent and the
 * factory-made component, and forwards count changes to the template as JsonEvent.
 */
public class CartWidgetNode extends DXWidgetNode {

    /**
     * Passed to CartComponentFactory to choose the view. It is set through the int attribute whose
     * default getDefaultValueForIntAttr reports as 0.
     */
    public int cartType = 0;
    public JSONObject offerData;
    public String bizType;
    public JSONObject styleData;
    /**
     * Kept as Object but cast to JSONObject in onRenderView, so it has to hold a JSONObject or
     * null.
     */
    public Object bindData;

    @Override
    public DXWidgetNode build(Object o) {
        // Each call yields a fresh, empty node; its field values arrive later through the
        // attribute setters or onClone.
        return new CartWidgetNode();
    }

    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        if ( attrId == 1251219792651518548L ) {
            return 0;
        } else {
            return super.getDefaultValueForIntAttr(attrId);
        }
    }

    public void onBindEvent(Context context, @NonNull View view, long eventId)
    {
        super.onBindEvent(context,view,eventId);
    }

    /**
     * Copies the fields by reference, so both nodes share the same JSONObject instances. A null or
     * foreign node type returns before super.onClone runs, which leaves this node untouched.
     */
    public void onClone(DXWidgetNode oldWidgetNode, boolean isNew) {
        if (oldWidgetNode == null || !((oldWidgetNode instanceof CartWidgetNode)))
        {
            return;
        }
        super.onClone(oldWidgetNode,isNew);
        CartWidgetNode oldInput = (CartWidgetNode)oldWidgetNode;
        this.bizType = oldInput.bizType;
        this.offerData = oldInput.offerData;
        this.styleData = oldInput.styleData;
        this.bindData = oldInput.bindData;
        this.cartType = oldInput.cartType;
    }

    @NonNull
    public final View createCartView(Context context) {
       // The factory result may or may not be a CommonCartComponent; onCreateView checks that
       // before attaching its listener.
       return CartComponentFactory.createCartComponent(context,cartType);
    }

    @NonNull
    public final View createNewCartComponent(Context context) {
        NewCartComponent view1 = new NewCartComponent(context,null);
        view1.setOnAddCartCountChangedListener(new NewCartComponent.OnAddCartCountChangedListener() {
            @Override
            public void onCountChanged(String offerId, int num) {
                // This event carries only offerId and count, while the listener in onCreateView
                // also adds oldNum.
                JsonEvent event = new JsonEvent( -2366037916094783586L);
                event.json = new JSONObject();
                event.json.put("offerId",offerId);
                event.json.put("count",num);
                postEvent(event);
            }
        });
        return view1;
    }

    @Override
    public View onCreateView(Context context) {
        // fall back to the basic cart component when degraded or for the "base" biz type
        if(CartComponentFactory.degradeActive || TextUtils.equals(bizType,"base")){
            return createNewCartComponent(context);
        }
        // Any other biz type uses the factory view. If that view is not a CommonCartComponent, no
        // count listener is attached and no count events are posted.
        View view1 = createCartView(context);
        if (view1 instanceof CommonCartComponent){
            ((CommonCartComponent) view1).setOnAddCartCountChangedListener(new CommonCartComponent.OnCartCountChangedListener() {
                @Override
                public void onCountChanged(String offerId, int oldNum, int num) {
                    // Uses the same event id as the NewCartComponent path, so the template
                    // receives one event name, here with an extra oldNum field.
                    JsonEvent event = new JsonEvent( -2366037916094783586L);
                    event.json = new JSONObject();
                    event.json.put("offerId",offerId);
                    event.json.put("oldNum",oldNum);
                    event.json.put("count",num);
                    postEvent(event);
                }
            });
        }
        return view1;
    }

    public void onLayout(
            boolean changed,
            int left,
            int top,
            int right,
            int bottom)
    {

        super.onLayout(changed,left,top,right,bottom);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    public void onRenderView(Context context,View view) {
        super.onRenderView(context,view);
        // A null view returns after the base render without binding anything.
        if (view == null) {
            return;
        }
        // The view's parent is passed as a ViewGroup cast. Only NewCartComponent and
        // CartComponentView get bound; any other view type is rendered with no data bound.
        if (view instanceof NewCartComponent){
            ((NewCartComponent) view).bind((JSONObject) bindData, (ViewGroup) view.getParent(), true);
        }else if (view instanceof CartComponentView){
            ((CartComponentView) view).bind((JSONObject) bindData, (ViewGroup) view.getParent(),true,styleData,offerData);
        }
    }

    public void onSetIntAttribute(long key, int value) {
        if ( key == 1251219792651518548L ) {
            this.cartType = value;
        } else {
            super.onSetIntAttribute(key,value);
        }
    }

    /**
     * A map value under this key also lands in offerData, the same field that one of the object
     * keys in onSetObjAttribute fills.
     */
    public void onSetMapAttribute(long key, JSONObject value) {
        if (key == 33267865998L) {
            this.offerData = value;
        } else {
            super.onSetMapAttribute(key, value);
        }
    }

    public void onSetObjAttribute(long key, Object value) {
        if (key == 4728580062592995171L) {
            if (value instanceof JSONObject) {
                this.offerData = (JSONObject) value;
            } else {
                // A value that is not a JSONObject is converted by serializing it to a JSON string
                // and parsing it back, so a Map or bean becomes a JSONObject with the same keys.
                // If that fails, the field is cleared to null rather than keeping its old value.
                try {
                    this.offerData = JSON.parseObject(JSON.toJSONString(value));
                } catch (Exception e) {
                    this.offerData = null;
                }
            }
        }else if (key == 2355553865222408778L) {
            if (value instanceof JSONObject) {
                this.styleData = (JSONObject) value;
            } else {
                try {
                    this.styleData = JSON.parseObject(JSON.toJSONString(value));
                } catch (Exception e) {
                    this.styleData = null;
                }
            }
        }else if (key == 18899557907703L) {
            // Stored as given, without the conversion the other two object keys get.
            this.bindData = value;
        }else {
            super.onSetObjAttribute(key, value);
        }
    }

    public void onSetStringAttribute(long key, String value) {
        if (key == 8913862855780740L) {
            // A value of "base" makes onCreateView build NewCartComponent.
            this.bizType = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    public static class CartWidgetNodeBuilder implements IDXBuilderWidgetNode
    {

        @Override
        public DXWidgetNode build(Object obj) {
            // Gives the engine a way to create nodes, returning the same fresh instance as build
            // on the node itself.
            return new CartWidgetNode();
        }
    }
}
