/*
 * A DinamicX node that renders a list of tags in a TagsLayout. onSetListAttribute wraps each entry
 * of the JSON array in a tag item. Each item reads its name, type and style lazily, by index, from
 * the tagsJson of the node that created it. onClone shares the array and the item list with the
 * copy. onRenderView binds the items to the view it is given.
 */
package app.pos.refill;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import app.util3.ScreenUtil2;

import java.util.ArrayList;

public class TagsWidgetNode extends DXWidgetNode {

    public JSONArray tagsJson;
    /**
     * Set in onCreateView, but rendering binds whichever view is passed to onRenderView.
     */
    public TagsLayout tagsLayout;
    public ArrayList<TagsLayout.TagItem> tags;

    /**
     * Gives the anonymous tag items the creating node's current array each time a getter runs.
     */
    public static JSONArray getTagsJson(TagsWidgetNode node) {
        return node.tagsJson;
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        if (widgetNode != null && widgetNode instanceof TagsWidgetNode) {
            super.onClone(widgetNode, isClone);

            TagsWidgetNode tagsWidgetNode = (TagsWidgetNode) widgetNode;
            this.tagsJson = tagsWidgetNode.tagsJson;
            // The copy shares the same item objects, which keep reading the source node's tagsJson
            // through TagsWidgetNode.this.
            this.tags = tagsWidgetNode.tags;
        }
    }

    @Override
    public DXWidgetNode build(Object userContext) {
        return new TagsWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        tagsLayout = new TagsLayout(context);
        return tagsLayout;
    }

    @Override
    public void onMeasure(int dimension, int dimension2) {
        super.onMeasure(dimension, dimension2);
    }

    @Override
    public void onRenderView(final Context context, final View view) {
        super.onRenderView(context, view);

        if (view == null) {
            return;
        }

        final TagsLayout tagsLayout = (TagsLayout) view;
        tagsLayout.bind(tags);
    }

    @Override
    public void onSetListAttribute(long attributeId, JSONArray array) {
        // Only this attribute id carries the tag list; all other ids go to the superclass.
        if (attributeId == 6746346025970106451L) {
            tagsJson = array;
            if (array != null) {
                tags = new ArrayList<>();
                for (int i = 0; i < tagsJson.size(); i++) {
                    // The captured index ties each item to one array entry, read when a getter is
                    // called rather than when the item is built.
                    final int index = i;
                    TagsLayout.BaseTagItem baseTagItem = new TagsLayout.BaseTagItem() {
                        @Override
                        public TagsLayout.TagStyle getStyle() {
                            // With a styleType, colours come from textColor, frameColor and
                            // backgroundColor. Without one, the entry's uiStyle JSON is parsed
                            // into the style.
                            if (!TextUtils.isEmpty(getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("styleType"))) {
                                TagsLayout.TagStyle tagStyle = new TagsLayout.TagStyle();
                                tagStyle.textColor = getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("textColor");
                                tagStyle.border = getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("frameColor");
                                tagStyle.backgroundColor = getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("backgroundColor");
                                // Border width is a fixed 2 dp, converted to pixels and stored as
                                // a string.
                                tagStyle.borderWidth = String.valueOf(ScreenUtil2.dpToPx(2));
                                return tagStyle;
                            } else {
                                TagsLayout.TagStyle tagStyle = JSON.parseObject(getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("uiStyle"), TagsLayout.TagStyle.class);
                                if (tagStyle != null) {
                                    return tagStyle;
                                }
                            }
                            // Reached when uiStyle parses to null, so the item has no style.
                            return null;
                        }

                        @Override
                        public String getTagName() {
                            // "text" wins over "tagName": for {"text":"","tagName":"New"} the name
                            // is "New".
                            String tagName = getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("text");
                            if (!TextUtils.isEmpty(tagName)) {
                                return tagName;
                            }
                            return getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("tagName");
                        }

                        @Override
                        public String getTagType() {
                            // "styleType" wins over "uitype", using the same empty-string check as
                            // getTagName.
                            String styleType = getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("styleType");
                            if (!TextUtils.isEmpty(styleType)) {
                                return styleType;
                            }
                            return getTagsJson(TagsWidgetNode.this).getJSONObject(index).getString("uitype");
                        }
                    };
                    tags.add(baseTagItem);
                }
            } else {
                // A null array clears the tag list.
                tags = null;
            }
        } else {
            super.onSetListAttribute(attributeId, array);
        }
    }

    /**
     * Builder that gives the engine a fresh node for this widget.
     */
    public static class TagsBuilder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new TagsWidgetNode();
        }
    }
}
