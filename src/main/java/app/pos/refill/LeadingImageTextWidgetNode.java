/*
 * A DinamicX text node whose view is a LeadingImgTextView, which shows text together with images
 * from a list of URLs. onSetListAttribute collects "imageUrl" values from a JSON array, and
 * onClone passes that array and list to the copy. onRenderView binds text, colour, size and URLs
 * to the view. When the URL list is new, it also asks for one re-layout after an image span loads.
 * onMeasure measures through one static shared view when there are images. Without images it uses
 * the parent's text measurement with 3 pixels of extra height.
 */
package app.pos.refill;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.widget.LeadingImgTextView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LeadingImageTextWidgetNode extends DXTextViewWidgetNode {
    /**
     * One static view, built from the engine's application context when the class loads, is shared
     * by every node and reused only for measuring, so each measure overwrites its content.
     */
    public static LeadingImgTextView sharedTextView = new LeadingImgTextView(
            DinamicXEngine.getApplicationContext(), null);

    public List<String> loadedUrls;
    public JSONArray imageJson;
    public List<String> imageUrls;

    /**
     * The measuring view and the rendered view both go through this method, so they are given the
     * same text, colour, size and URLs.
     */
    public final void bindView(final LeadingImgTextView textView) {
        textView.setTextColor(getTextColor());
        textView.setTextAndImageUrls(getText(), imageUrls);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(final DXWidgetNode widgetNode, boolean isClone) {
        // For a node of another type, nothing is copied, not even the superclass state; the list
        // and array are shared by reference.
        if (widgetNode != null && widgetNode instanceof LeadingImageTextWidgetNode) {
            super.onClone(widgetNode, isClone);
            LeadingImageTextWidgetNode leadingImageTextWidgetNode = (LeadingImageTextWidgetNode) widgetNode;
            this.imageJson = leadingImageTextWidgetNode.imageJson;
            this.imageUrls = leadingImageTextWidgetNode.imageUrls;
        }
    }

    @Override
    public DXWidgetNode build(Object userContext) {
        return new LeadingImageTextWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        return new LeadingImgTextView(context, null);
    }

    @Override
    public void onMeasure(int dimension, int dimension2) {
        if (CollectionUtils.isEmptyCollection(imageUrls)) {
            super.onMeasure(dimension, dimension2);
            // Extra height for plain text: a parent height of 40 becomes 43.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + 3);
            return;
        }
        if (sharedTextView != null) {
            onBeforeMeasure(sharedTextView);
            bindView(sharedTextView);
            sharedTextView.measure(dimension, dimension2);
            // With an exact spec the spec itself is passed on as the measured size, otherwise the
            // shared view's size and state flags are used.
            int measuredWidth = View.MeasureSpec.getMode(dimension) != View.MeasureSpec.EXACTLY ? sharedTextView.getMeasuredWidthAndState() : dimension;
            int measuredHeight = View.MeasureSpec.getMode(dimension2) != View.MeasureSpec.EXACTLY ? sharedTextView.getMeasuredHeightAndState() : dimension2;
            setMeasuredDimension(measuredWidth, measuredHeight);
            return;
        } else {
            super.onMeasure(dimension, dimension2);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + 3);
        }
    }

    @Override
    public void onRenderView(final Context context, final View view) {
        super.onRenderView(context, view);

        if (view == null) {
            return;
        }

        final LeadingImgTextView textView = (LeadingImgTextView) view;
        // The lists are compared by reference, so each new list from onSetListAttribute counts as
        // a change even with equal contents, and the listener is attached once per list.
        if ((loadedUrls != imageUrls) && !CollectionUtils.isEmptyCollection(imageUrls)) {
            loadedUrls = imageUrls;
            textView.setImageSpanLoadedListener(new LeadingImgTextView.ImageSpanLoadedListener() {
                @Override
                public void onImageSpanLoaded() {
                    // Re-measures the node now that an image has loaded; clearing the listener
                    // makes it fire only once.
                    requestLayout();
                    textView.setImageSpanLoadedListener(null);
                }
            });
        }
        // Binding after the listener is attached means image loads started by setTextAndImageUrls
        // report back to it.
        this.bindView(textView);
    }

    @Override
    public void onSetListAttribute(long attributeId, JSONArray array) {
        // Only this attribute id carries the image list; all other ids go to the superclass.
        if (attributeId == 8079882425437574330L) {
            imageJson = array;
            // A fresh list on every call, so a null or empty array leaves imageUrls empty and
            // onMeasure takes the plain-text path.
            imageUrls = new ArrayList<>();
            try {
                if (CollectionUtils.sizeOf(imageJson) > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String imageUrl = object.getString("imageUrl");
                        imageUrls.add(imageUrl);
                    }
                }
            } catch (Exception e) {
                // malformed entries are ignored
            }
        } else {
            super.onSetListAttribute(attributeId, array);
        }
    }

    /**
     * Builder that gives the engine a fresh node for this widget.
     */
    public static class LeadingImageTextBuilder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new LeadingImageTextWidgetNode();
        }
    }
}
