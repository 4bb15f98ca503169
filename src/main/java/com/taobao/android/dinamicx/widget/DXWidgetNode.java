package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of a template's widget tree. It keeps its attributes, children, measured size and
 * position, creates and renders its native view, and sends the events its view raises to the
 * handlers bound to them through its runtime context.
 */
public class DXWidgetNode implements IDXBuilderWidgetNode {

    /** Tag on a native view holding the widget node that rendered it. */
    public static final int TAG_WIDGET_NODE = 0x3f000001;

    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;
    public static final int GONE = 2;

    /** Measure specs as android.view.View.MeasureSpec. */
    public static class DXMeasureSpec {
        public static final int UNSPECIFIED = View.MeasureSpec.UNSPECIFIED;
        public static final int EXACTLY = View.MeasureSpec.EXACTLY;
        public static final int AT_MOST = View.MeasureSpec.AT_MOST;

        public static int makeMeasureSpec(int size, int mode) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }

        public static int getMode(int measureSpec) {
            return View.MeasureSpec.getMode(measureSpec);
        }

        public static int getSize(int measureSpec) {
            return View.MeasureSpec.getSize(measureSpec);
        }
    }

    private DXRuntimeContext dXRuntimeContext;
    private DXWidgetNode parentWidget;
    private final List<DXWidgetNode> children = new ArrayList<>();
    private DXWidgetNode referenceNode;
    private WeakReference<View> wrView;
    private String userId;

    private int measuredWidth;
    private int measuredHeight;
    private int left, top, right, bottom;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private int visibility = VISIBLE;

    /** Event id to the handler ids (and their arguments) bound to it. */
    private final Map<Long, List<Object[]>> eventBindings = new HashMap<>();

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXWidgetNode();
    }

    // ---- tree

    public DXRuntimeContext getDXRuntimeContext() {
        return dXRuntimeContext;
    }

    public void setDXRuntimeContext(DXRuntimeContext runtimeContext) {
        this.dXRuntimeContext = runtimeContext;
    }

    public DXWidgetNode getParentWidget() {
        return parentWidget;
    }

    public void addChild(DXWidgetNode child) {
        if (child == null) {
            return;
        }
        child.parentWidget = this;
        children.add(child);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public DXWidgetNode getChildAt(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public DXWidgetNode queryRootWidgetNode() {
        DXWidgetNode node = this;
        while (node.parentWidget != null) {
            node = node.parentWidget;
        }
        return node;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The node with this user id in the tree this node belongs to, or null. */
    public DXWidgetNode queryWidgetNodeByUserId(String id) {
        return findByUserId(queryRootWidgetNode(), id);
    }

    /** The node with this user id among this node and its descendants, or null. */
    public DXWidgetNode queryWTByUserId(String id) {
        return findByUserId(this, id);
    }

    private static DXWidgetNode findByUserId(DXWidgetNode node, String id) {
        if (node == null || id == null) {
            return null;
        }
        if (id.equals(node.userId)) {
            return node;
        }
        for (DXWidgetNode child : node.children) {
            DXWidgetNode found = findByUserId(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The node this one was expanded from (the node that holds the rendered view). */
    public DXWidgetNode getReferenceNode() {
        return referenceNode;
    }

    public void setReferenceNode(DXWidgetNode referenceNode) {
        this.referenceNode = referenceNode;
    }

    public WeakReference<View> getWRView() {
        return wrView;
    }

    // ---- measure and layout

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Takes the size of an exact or at-most spec, 0 otherwise. */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = DXMeasureSpec.getMode(widthMeasureSpec) == DXMeasureSpec.UNSPECIFIED ? 0 : DXMeasureSpec.getSize(widthMeasureSpec);
        int h = DXMeasureSpec.getMode(heightMeasureSpec) == DXMeasureSpec.UNSPECIFIED ? 0 : DXMeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    public final int getMeasuredWidth() {
        return measuredWidth & View.MEASURED_SIZE_MASK;
    }

    public final int getMeasuredHeight() {
        return measuredHeight & View.MEASURED_SIZE_MASK;
    }

    public final void layout(int l, int t, int r, int b) {
        boolean changed = l != left || t != top || r != right || b != bottom;
        left = l;
        top = t;
        right = r;
        bottom = b;
        onLayout(changed, l, t, r, b);
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** Asks the rendered view, if it is still alive, to be measured and laid out again. */
    public void requestLayout() {
        View view = wrView != null ? wrView.get() : null;
        if (view != null) {
            view.requestLayout();
        }
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    // ---- attributes

    public final void setIntAttribute(long key, int value) {
        onSetIntAttribute(key, value);
    }

    public final void setLongAttribute(long key, long value) {
        onSetLongAttribute(key, value);
    }

    public final void setStringAttribute(long key, String value) {
        onSetStringAttribute(key, value);
    }

    public final void setListAttribute(long key, JSONArray value) {
        onSetListAttribute(key, value);
    }

    public final void setObjAttribute(long key, Object value) {
        onSetObjAttribute(key, value);
    }

    public final void setMapAttribute(long key, JSONObject value) {
        onSetMapAttribute(key, value);
    }

    public void onSetIntAttribute(long key, int value) {
    }

    public void onSetLongAttribute(long key, long value) {
    }

    public void onSetDoubleAttribute(long key, double value) {
    }

    public void onSetStringAttribute(long key, String value) {
    }

    public void onSetListAttribute(long key, JSONArray value) {
    }

    public void onSetObjAttribute(long key, Object value) {
    }

    public void onSetMapAttribute(long key, JSONObject value) {
    }

    public int getDefaultValueForIntAttr(long key) {
        return 0;
    }

    public long getDefaultValueForLongAttr(long key) {
        return 0;
    }

    public double getDefaultValueForDoubleAttr(long key) {
        return 0;
    }

    public String getDefaultValueForStringAttr(long key) {
        return null;
    }

    /** Copies the base fields of the node this one is cloned from. */
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        if (widgetNode == null) {
            return;
        }
        this.dXRuntimeContext = widgetNode.dXRuntimeContext;
        this.userId = widgetNode.userId;
        this.referenceNode = widgetNode.referenceNode;
        this.marginLeft = widgetNode.marginLeft;
        this.marginTop = widgetNode.marginTop;
        this.marginRight = widgetNode.marginRight;
        this.marginBottom = widgetNode.marginBottom;
        this.visibility = widgetNode.visibility;
        for (Map.Entry<Long, List<Object[]>> entry : widgetNode.eventBindings.entrySet()) {
            this.eventBindings.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    public void onBeforeBindChildData() {
    }

    // ---- views

    /** Creates this node's view, renders it and binds its events. */
    public final View createView(Context context) {
        View view = onCreateView(context);
        if (view == null) {
            return null;
        }
        view.setTag(TAG_WIDGET_NODE, this);
        wrView = new WeakReference<>(view);
        referenceNode = this;
        onRenderView(context, view);
        for (Long eventId : eventBindings.keySet()) {
            onBindEvent(context, view, eventId);
        }
        return view;
    }

    public View onCreateView(Context context) {
        return new View(context);
    }

    public void onRenderView(Context context, View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility == VISIBLE ? View.VISIBLE : visibility == INVISIBLE ? View.INVISIBLE : View.GONE);
    }

    public void onBindEvent(Context context, View view, long eventId) {
    }

    // ---- events

    /** Binds the handler with this id, called with these arguments, to an event of this node. */
    public void bindEvent(long eventId, long handlerId, Object[] args) {
        List<Object[]> list = eventBindings.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            eventBindings.put(eventId, list);
        }
        list.add(new Object[]{handlerId, args});
    }

    /** Sends the event to every handler bound to its id; true when at least one handled it. */
    public boolean postEvent(DXEvent event) {
        if (event == null || dXRuntimeContext == null) {
            return false;
        }
        List<Object[]> list = eventBindings.get(event.getEventId());
        if (list == null) {
            return false;
        }
        boolean handled = false;
        for (Object[] binding : list) {
            IDXEventHandler handler = dXRuntimeContext.getEventHandlerWithId((Long) binding[0]);
            if (handler != null) {
                DXRuntimeContext ctx = dXRuntimeContext.cloneWithWidgetNode(this);
                Object[] args = (Object[]) binding[1];
                handler.prepareBindEventWithArgs(args, ctx);
                handler.handleEvent(event, args, ctx);
                handled = true;
            }
        }
        return handled;
    }
}
