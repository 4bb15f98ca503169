/*
 * Shows an error state as a vertical stack of an icon, a main text and a sub text inflated from a
 * layout. onError sets all three at once, and each setter hides its view when given nothing to
 * show, so unused parts take no space.
 */
package com.alibaba.wireless.dpl.widgets.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.widget.R;
import com.taobao.phenix.request.SchemeInfo;

public class LoadErrorView extends LinearLayout {

    public LstImageView icon;
    public TextView mainText;
    public TextView subText;

    public LoadErrorView(Context context) {
        this(context, null);
    }

    public LoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_error_view, this);
        icon = findViewById(R.id.icon);
        mainText = findViewById(R.id.text_main);
        subText = findViewById(R.id.text_sub);
        setOrientation(VERTICAL);
    }

    /**
     * Both string IDs are resolved through Resources before any view changes, so each must name an
     * existing string.
     */
    public void onError(@DrawableRes int icon, @StringRes int mainText, @StringRes int subText){
        onError(icon, getResources().getString(mainText), getResources().getString(subText));
    }

    public void onError(@DrawableRes int icon, String mainText, String subText) {
        this.setIcon(icon);
        this.setMainText(mainText);
        this.setSubText(subText);
    }

    public void setIcon(@DrawableRes int icon){
        // Any ID of zero or below hides the icon and clears its image; a positive ID is wrapped by
        // SchemeInfo.wrapRes into a URL for LstImageView to load.
        if (icon > 0) {
            this.icon.setVisibility(VISIBLE);
            this.icon.setSkipAutoSize(true);
            this.icon.setImageUrl(SchemeInfo.wrapRes(icon));
        } else {
            this.icon.setImageUrl(null);
            this.icon.setVisibility(GONE);
        }
    }

    public void setMainText(CharSequence txt){
        this.mainText.setText(txt);
        // Null and empty text both hide the line.
        this.mainText.setVisibility(TextUtils.isEmpty(txt) ? GONE : VISIBLE);
    }

    public void setSubText(CharSequence txt){
        this.subText.setText(txt);
        this.subText.setVisibility(TextUtils.isEmpty(txt) ? GONE : VISIBLE);
    }

}
