/*
 * Binds attribute names to handlers that write a view-model value onto a plain Android View:
 * enabled, visibility, selected, background, background color and alpha. Each handler fetches its
 * value with AttributeUtil.getAttrValue using the xpath and view model, then converts it for the
 * View setter. buildSyncs registers every handler by chaining bind calls, and WeexSync calls it
 * before adding its own handlers.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

public class ViewSync extends AbsAttributesSync {
    public static final String TAG = "ViewSync";

    /**
     * Visibility strings are compared case-sensitively, so "Gone" matches neither constant and
     * leaves the view VISIBLE.
     */
    public static final String VISIBLE = "visible";
    public static final String INVISIBLE = "invisible";
    public static final String GONE = "gone";

    /**
     * Each bind returns an object that accepts the next bind, so all six handlers register in one
     * chained expression.
     */
    @Override
    public void buildSyncs() {
        //enables
        bind("enable", new ISyncToView() {
                    @Override
                    public void syncToView(View view, String xpath, IViewModel iViewModel, Object scopeData) {
                        Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                        // A missing value leaves the enabled state as it was, unlike visibility,
                        // where null hides the view.
                        if(value == null){
                            return;
                        }
                        // Only the exact text "true" enables; Boolean.TRUE works because its
                        // toString is "true", while "TRUE" or "1" disable the view.
                        if(value.toString().equals("true")){
                            view.setEnabled(true);
                        }else{
                            view.setEnabled(false);
                        }
                    }
                }
        ).bind("visibility", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object scopeData) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                // A missing value hides the view with GONE, so layout space is released rather
                // than kept.
                if (value == null) {
                    view.setVisibility(View.GONE);
                    return;
                }
                if (value instanceof Boolean) {
                    view.setVisibility(((Boolean) value).booleanValue() ? View.VISIBLE : View.GONE);
                    return;
                }
                if (value instanceof Integer) {
                    int iValue = 0;
                    // Integers are matched against the View constants: 0 is VISIBLE, 4 is
                    // INVISIBLE and 8 is GONE. Any other integer falls through to the string
                    // check; 5 becomes "5", matches neither name and ends VISIBLE.
                    if ((iValue = ((Integer) value).intValue()) == 0) {
                        view.setVisibility(View.VISIBLE);
                        return;
                    } else if (View.INVISIBLE == iValue) {
                        view.setVisibility(View.INVISIBLE);
                        return;
                    } else if (View.GONE == iValue) {
                        view.setVisibility(View.GONE);
                        return;
                    }
                }
                // Booleans and the three known integers have already returned, so this covers
                // strings and any other object by its toString.
                String strvalue = value.toString();
                if (INVISIBLE.equals(strvalue)) {
                    view.setVisibility(View.INVISIBLE);
                } else if (GONE.equals(strvalue)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }).bind("selected",new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object scopeData) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                if(value == null){
                    return;
                }
                if(value.toString().equals("true")){
                    view.setSelected(true);
                }else{
                    view.setSelected(false);
                }
            }
        }).bind("background", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object scopeData) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                if (value == null) {
                    return;
                }
                // An Integer is taken as a drawable resource id and a Drawable is set directly;
                // any other type, including a color string, is ignored.
                if (value instanceof Integer) {
                    view.setBackgroundResource((Integer) value);
                } else if (value instanceof Drawable) {
                    view.setBackgroundDrawable((Drawable) value);
                }
            }
        }).bind("backgroundColor", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object scopeData) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                if (value == null) {
                    return;
                }
                // The string check runs before the Integer check, so "#FF0000" goes through
                // Color.parseColor, while an Integer is taken as a packed ARGB color, not a
                // resource id.
                if (value.toString().startsWith("#")) {
                    view.setBackgroundColor(Color.parseColor(value.toString()));
                    return;
                }
                if (value instanceof Integer) {
                    view.setBackgroundColor((Integer) value);
                }
            }
        }).bind("alpha", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object scopeData) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                if (value == null) {
                    return;
                }
                // Any type is read through toString, so both 0.5f and "0.5" give alpha 0.5; text
                // that does not parse keeps the previous alpha.
                String strValue = value.toString();
                if (!TextUtils.isEmpty(strValue)) {
                    try {
                        view.setAlpha(Float.parseFloat(strValue));
                    } catch (Exception e) {
                        // malformed alpha values are ignored
                    }
                }
            }
        });
    }
}
