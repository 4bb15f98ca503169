/*
 * Holds the fields of one list row (component name, time, priority, data and ext maps) plus static
 * helpers that resolve an icon reference for a TUrlImageView. An "I#" prefix names a string
 * resource whose text is drawn as an icon-font glyph. An "F#" prefix names a drawable resource,
 * turned into a loadable URL with SchemeInfo.wrapRes. Any other string is loaded as an image URL
 * as given. Resolved values are cached in two static maps keyed by the raw string and shared by
 * every caller.
 */
package com.taobao.message.chat.component.category.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.drawable.TextDrawable;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class ItemViewObject {

    /**
     * Only successful lookups are stored. A reference whose resource is not found is looked up
     * again on each call.
     */
    public static Map<String, String> sIconCacheMap = new HashMap<>();

    public static Map<String, String> sAssetCacheMap = new HashMap<>();

    public String componentName;
    public long time;
    public int priority;
    public Map<String, Object> data;
    public boolean hasDiv = true;
    public boolean hasPadding = false;
    public Object dataObject;
    public boolean isGuided;
    /**
     * The adapter reads "startPointTime" and "uiStartTime" from here on the first bind.
     */
    public Map<String, Object> ext = new HashMap<>();

    public ItemViewObject() {
        this.data = new HashMap<>();
    }

    /**
     * For a glyph, the URL is cleared so a late image load cannot cover the glyph, which is shown
     * as the placeholder foreground. Otherwise the drawable URL, or data itself when it is not an
     * "F#" reference, is loaded.
     */
    public static void setIconOrImg(@NonNull TUrlImageView iv, @NonNull String data, @ColorInt int pColor, int pSize) {
        String iconString = getIconString(data, Env.getApplication());
        if (!TextUtils.isEmpty(iconString)) {
            iv.setImageUrl(null);
            UiUtils.setImageUrlIfShould(iv, null);
            iv.setPlaceHoldForeground(UiUtils.getIconFont(Env.getApplication(), pColor, pSize, iconString));
        } else {
            final String assetString = getAssetString(data, Env.getApplication());
            UiUtils.setImageUrlIfShould(iv, assetString != null ? assetString : data);
        }
    }

    /**
     * Like setIconOrImg, but it also sets the scale type: CENTER for a glyph, FIT_CENTER for an
     * image.
     */
    public static void setIconOrImgMakeup(@NonNull TUrlImageView iv, @NonNull String data, @ColorInt int pColor, int pSize) {
        String iconString = getIconString(data, Env.getApplication());
        if (!TextUtils.isEmpty(iconString)) {
            TextDrawable drawable = UiUtils.getIconFont(Env.getApplication(), pColor, pSize, iconString);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setPlaceHoldForeground(drawable);
            iv.setImageUrl(null);
            UiUtils.setImageUrlIfShould(iv, null);
            // When the cleared view holds no drawable, the glyph is also set as the image drawable
            // itself.
            if(iv.getDrawable() == null){
                iv.setImageDrawable(drawable);
            }

        } else {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final String assetString = getAssetString(data, Env.getApplication());
            UiUtils.setImageUrlIfShould(iv, assetString != null ? assetString : data);
        }
    }

    /**
     * Example: "I#foo" looks up a string resource named foo in the app package. An identifier of 0
     * means not found, so null is returned and nothing is cached. Null, empty or unprefixed input
     * also returns null.
     */
    public static String getIconString(String iconData, Context context) {
        String cacheString = sIconCacheMap.get(iconData);
        if (cacheString != null) {
            return cacheString;
        }
        if (!TextUtils.isEmpty(iconData) && iconData.startsWith("I#")) {
            int resId = context.getResources()
                    .getIdentifier(iconData.substring(2), "string", context.getPackageName());
            String iconString = null;
            if (resId != 0) {
                iconString = context.getResources().getString(resId);
            }
            if (iconString != null) {
                sIconCacheMap.put(iconData, iconString);
            }
            return iconString;
        } else {
            return null;
        }
    }

    /**
     * Same as getIconString, but for a drawable resource, returned as a resource URL. Example:
     * "F#foo" resolves the drawable foo; unprefixed input gives null.
     */
    public static String getAssetString(String assetData, Context context) {
        String assetString = sAssetCacheMap.get(assetData);
        if (assetString != null) {
            return assetString;
        }
        if (!TextUtils.isEmpty(assetData) && assetData.startsWith("F#")) {
            int resId = context.getResources()
                    .getIdentifier(assetData.substring(2), "drawable", context.getPackageName());
            if (resId != 0) {
                assetString = SchemeInfo.wrapRes(resId);
            }
            if (assetString != null) {
                sAssetCacheMap.put(assetData, assetString);
            }
            return assetString;
        } else {
            return null;
        }
    }

    /**
     * Unlike getIconString, a non-empty string without the "I#" prefix is returned unchanged
     * (uncached), treated as the glyph text itself. Null or empty input gives null.
     */
    public static String getIconStringByResName(String iconData, Context context){
        String iconString = sIconCacheMap.get(iconData);
        if(iconString != null){
            return iconString;
        }
        if(!TextUtils.isEmpty(iconData)){
            if(iconData.startsWith("I#")){
                int resId = context.getResources()
                        .getIdentifier(iconData.substring(2), "string", context.getPackageName());
                if(resId != 0){
                    iconString = context.getResources().getString(resId);
                }
                if(iconString != null){
                    sIconCacheMap.put(iconData, iconString);
                }
            } else {
                iconString = iconData;
            }
        }
        return iconString;
    }
}
