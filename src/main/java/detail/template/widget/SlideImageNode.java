/*
 * Wraps SlideImageComponent as a DinamicX widget node. The engine sets an image list and two
 * objects through numeric attribute keys. The view is created once, with the component kept in its
 * tag. On each render those values are packed into JSON, turned into an OfferDetail and bound, and
 * then the extra object is passed as the component's parameters. When the view detaches, the
 * component is unbound.
 */
package detail.template.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.components.SlideImageComponent;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * Description:轮播图组件,包含视频轮播
 */
public class SlideImageNode extends DXWidgetNode {

    /**
     * Set through onSetObjAttribute. It may arrive as a JSONObject or as another object that
     * fastjson can serialize.
     */
    public Object videoInfo;
    public Object extraInfo;
    /**
     * Set through onSetListAttribute and written into the bound model under the key imageList.
     */
    public JSONArray imageList;

    /**
     * Returns a new empty node; no attribute values are copied here.
     */
    @Override
    public DXWidgetNode build(Object token) {
        return new SlideImageNode();
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(DXWidgetNode destWidgetNode, boolean expand) {
        if (destWidgetNode != null && destWidgetNode instanceof SlideImageNode) {
            super.onClone(destWidgetNode, expand);
            SlideImageNode destSpanWidgetNode = (SlideImageNode) destWidgetNode;
            this.extraInfo = destSpanWidgetNode.extraInfo;
            this.imageList = destSpanWidgetNode.imageList;
            this.videoInfo = destSpanWidgetNode.videoInfo;
        }
    }

    @Override
    public View onCreateView(Context context) {
        final SlideImageComponent component = new SlideImageComponent();
        ComponentModel model = new ComponentModel();
        View view = component.createView(context, model);
        view.setTag(R.id.detail_slide_image_view_tag, component);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unbinds with a fresh, empty OfferDetail rather than with the data that was last
                // bound.
                OfferDetail model = new OfferDetail();
                component.unbindView(v, model);
            }
        });
        return view;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRenderView(Context context, View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(R.id.detail_slide_image_view_tag);
        if (tag instanceof SlideImageComponent) {
            SlideImageComponent component = (SlideImageComponent) tag;
            OfferDetail data;
           // Intermediate JSON whose keys are matched by name to OfferDetail properties when it is
           // parsed below.
           JSONObject model = new JSONObject();
            model.put("imageList", imageList);
            if (videoInfo instanceof JSONObject){
                model.put("videoInfoModel", videoInfo);
            }else {
                // Video info that is not a JSONObject, such as a Map, is serialized to a string
                // and parsed back so it becomes a JSONObject.
                model.put("videoInfoModel", JSON.parseObject(JSON.toJSONString(videoInfo)));
            }
            // Serializing and parsing again turns the loose JSON into the typed OfferDetail that
            // the component binds.
            data = JSON.parseObject(JSON.toJSONString(model), OfferDetail.class);

            component.bindView(view, data);
            // Parameters are set after bindView. Any other object is turned into a JSONObject by
            // the same round trip as the video info.
            if (extraInfo instanceof JSONObject) {
                component.setParams((JSONObject) extraInfo);
            }else {
                component.setParams(JSON.parseObject(JSON.toJSONString(extraInfo)));
            }
        }
    }

    @Override
    public void onSetListAttribute(long key, JSONArray arr) {
        if (key == 2897688187482095866l) {
            imageList = arr;
        } else {
            super.onSetListAttribute(key, arr);
        }
    }

    @Override
    public void onSetObjAttribute(long key, Object obj) {
        if (key == 32709769921l) {
            extraInfo = obj;
        } else if (key == -3414617082404133222l) {
            videoInfo = obj;
        } else {
            super.onSetObjAttribute(key, obj);
        }
    }

    /**
     * Creates a fresh, empty node on each call, the same as build.
     */
    public static class SlideImageNodeBuilder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new SlideImageNode();
        }
    }
}
