/*
 * Registers handlers that push bound values into a TextView for drawableLeft, text, hint,
 * textColor and hintColor; each resolves its value through AttributeUtil from the value path and
 * view model and does nothing when the value is null.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

/**
 *
 * TextView:
 * <p>
 * drawableLeft
 * <p>
 * text
 * <p>
 * hint
 * <p>
 * textColor
 * <p>
 * hintColor
 */
public class TextViewSync extends ViewSync{

    public static final String TAG = "TextViewSync";

    @Override
    public void buildSyncs(){
        super.buildSyncs();

        // Each bind returns this, so the five handlers chain onto one registry.
        bind("drawableLeft", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                Object value = AttributeUtil.getAttrValue(valueXPath, iViewModel);
                if(value == null) return;
                TextView textView = (TextView) view;
                // An Integer is a drawable resource id loaded at its intrinsic size, with 0
                // clearing the other three sides; a Drawable is set as is, using the bounds it
                // already has, with the other sides cleared.
                if(value instanceof Integer){
                    textView.setCompoundDrawablesWithIntrinsicBounds((Integer) value, 0, 0, 0);
                }else if(value instanceof Drawable){
                    textView.setCompoundDrawables((Drawable) value , null,null,null);
                }
            }
        }).bind("text", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                Object value = AttributeUtil.getAttrValue(valueXPath, iViewModel);
                if(value == null) return;

                TextView textView = (TextView) view;
                // A CharSequence keeps any styling spans; any other value is shown through
                // toString, so 42 shows "42".
                if(value instanceof CharSequence)
                    textView.setText((CharSequence) value);
                else
                    textView.setText(value.toString());
            }
        }).bind("hint", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                Object value = AttributeUtil.getAttrValue(valueXPath, iViewModel);
                if(value == null) return;

                TextView textView = (TextView) view;
                // Same conversion as text, applied to the hint.
                if(value instanceof CharSequence){
                    textView.setHint((CharSequence) value);
                }else{
                    textView.setHint(value.toString());
                }
            }
        }).bind("textColor", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                Object value = AttributeUtil.getAttrValue(valueXPath, iViewModel);
                if(value == null) return;

                TextView text = (TextView) view;
                // A string such as "#FF0000" goes through Color.parseColor; a ColorStateList is
                // applied whole and an Integer is used as an ARGB int. A "#" string matches
                // neither later branch, so only one setter runs.
                if(value.toString().startsWith("#")) {
                    text.setTextColor(Color.parseColor(value.toString()));
                }
                // Other types, such as a Long or a color name without "#", are ignored.
                if(value instanceof ColorStateList) {
                    text.setTextColor((ColorStateList) value);
                }else if(value instanceof Integer){
                    try {
                        text.setTextColor(Integer.parseInt(value.toString()));
                    }catch (NumberFormatException e){
                        // unparsable color is ignored
                    }
                }
            }
        }).bind("hintColor", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                Object value = AttributeUtil.getAttrValue(valueXPath, iViewModel);
                if(value == null) return;

                TextView text = (TextView) view;
                // Same rules as textColor, applied to the hint text color.
                if(value.toString().startsWith("#")) {
                    text.setHintTextColor(Color.parseColor(value.toString()));
                }
                if(value instanceof ColorStateList) {
                    text.setHintTextColor((ColorStateList) value);
                }else if(value instanceof Integer){
                    try {
                        text.setHintTextColor(Integer.parseInt(value.toString()));
                    }catch (NumberFormatException e){
                        // unparsable color is ignored
                    }
                }
            }
        });


    }
}
