/*
 * Pairs a display name with a GPUImage filter type and an optional preview bitmap for a filter
 * picker. Equality and hashing use only the type, so two entries with different names or bitmaps
 * but the same type count as the same filter, for example in a set or in indexOf.
 * getDefaultFilters builds the list of choices.
 */
package com.taobao.android.pissarro.album.entities;

import android.graphics.Bitmap;

import com.taobao.android.pissarro.util.GPUImageFilterTools;

import java.util.ArrayList;
import java.util.List;

public class FilterEffect {
    public String filterName;
    public GPUImageFilterTools.FilterType type;
    /**
     * Null until setEffectBitmap is called; the constructor never fills it.
     */
    public Bitmap effectBitmap;

    public FilterEffect(String filterName, GPUImageFilterTools.FilterType type){
        this.filterName = filterName;
        this.type = type;
    }

    public Bitmap getEffectBitmap() {
        return effectBitmap;
    }

    public void setEffectBitmap(Bitmap effectBitmap) {
        this.effectBitmap = effectBitmap;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }

    public void setType(GPUImageFilterTools.FilterType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        // Comparing exact classes rather than instanceof keeps subclasses from being equal to a
        // plain FilterEffect.
        if(null == o || FilterEffect.class != o.getClass()){
            return false;
        }

        FilterEffect filterEffect = (FilterEffect)o;
        // Reference comparison is enough because the type is an enum; two entries with null types
        // are equal.
        return type == filterEffect.type;
    }

    @Override
    public int hashCode() {
        // Hashes the type alone, which keeps it consistent with equals; a null type hashes to 0.
        return type != null ? type.hashCode() : 0;
    }

    public static List<FilterEffect> getDefaultFilters() {
        // A fresh mutable list is built on each call, so callers may change it without affecting
        // others; it holds fifteen entries.
        List<FilterEffect> filterEffectList = new ArrayList<>();
        // The NORMAL entry comes first, so index 0 is the unfiltered choice.
        filterEffectList.add(new FilterEffect("原始", GPUImageFilterTools.FilterType.NORMAL));
        filterEffectList.add(new FilterEffect("暧昧", GPUImageFilterTools.FilterType.ACV_AIMEI));
        filterEffectList.add(new FilterEffect("淡蓝", GPUImageFilterTools.FilterType.ACV_DANLAN));
        filterEffectList.add(new FilterEffect("蛋黄", GPUImageFilterTools.FilterType.ACV_DANHUANG));
        filterEffectList.add(new FilterEffect("复古", GPUImageFilterTools.FilterType.ACV_FUGU));
        filterEffectList.add(new FilterEffect("高冷", GPUImageFilterTools.FilterType.ACV_GAOLENG));
        filterEffectList.add(new FilterEffect("怀旧", GPUImageFilterTools.FilterType.ACV_HUAIJIU));
        filterEffectList.add(new FilterEffect("胶片", GPUImageFilterTools.FilterType.ACV_JIAOPIAN));
        filterEffectList.add(new FilterEffect("可爱", GPUImageFilterTools.FilterType.ACV_KEAI));
        filterEffectList.add(new FilterEffect("落寞", GPUImageFilterTools.FilterType.ACV_LOMO));
        filterEffectList.add(new FilterEffect("加强", GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG));
        filterEffectList.add(new FilterEffect("暖心", GPUImageFilterTools.FilterType.ACV_NUANXIN));
        filterEffectList.add(new FilterEffect("清新", GPUImageFilterTools.FilterType.ACV_QINGXIN));
        filterEffectList.add(new FilterEffect("日系", GPUImageFilterTools.FilterType.ACV_RIXI));
        filterEffectList.add(new FilterEffect("温暖", GPUImageFilterTools.FilterType.ACV_WENNUAN));
        return filterEffectList;
    }
}
