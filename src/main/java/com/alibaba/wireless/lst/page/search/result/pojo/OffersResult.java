/*
 * Carries search results: the offers, several groups of filter options, the expansion-word bar, a
 * trace record and paging info. dealWithSameCategory prunes the category filter groups in place
 * and returns this, so it can be chained after the result is obtained. The rest are plain
 * accessors, and several public fields such as recommendWordInfo, trace or beginPage have no
 * accessor and are read and written directly.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.lst.business.pojo.RecommendWordInfo;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.mvvm.filter.StaticQuery;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;

@Pojo
public class OffersResult extends PojoParent {

    public ArrayList<Offer> offers; // 商品列表
    public ArrayList<TagFiltResult> moreOptionTagFiltResult; // 过滤项
    public ArrayList<TagFiltResult> newTagFiltResult;
    public ArrayList<SNBusinessResult> snBusinessResult; // 新过滤项
    /**
     * This is the only list given a value here, so it is an empty list when never assigned; the
     * other lists stay null until set.
     */
    public  ArrayList<Promotion> promotionFiltResult = new ArrayList<Promotion>(); // 特殊活动过滤项
    public String predictedDeafCat;
    public StaticQuery staticQuery;
    public SNBusinessResult topBrandResult; // 置顶的品牌
    public  ArrayList<JSONObject> items;

    public RecommendWordInfo recommendWordInfo;

    public SceneFeatureInfo sceneFeatureInfo;

    public boolean needExtendOffer;

    // 扩展搜索词条
    public ExtendResult extendBarVO;

    public int beginPage;

    public JSONObject categoryMarketVO;

    public String bucketInfo;

    public Trace trace;

    /**
     * Removes in place every category group whose single value has the given id and is not
     * selected. Example: a category group with values [{id "12", unselected}] and rootIdFromGlobal
     * "12" is dropped; with two values, or with that one value selected, it stays. When the list
     * has no entries the loop is skipped.
     */
    public OffersResult dealWithSameCategory(String rootIdFromGlobal) {
        if (CollectionUtils.sizeOf(snBusinessResult) > 0) {
            // Entries are removed through the iterator; calling remove on the list inside this
            // loop would throw ConcurrentModificationException on the next step.
            Iterator<SNBusinessResult> iterator = snBusinessResult.iterator();
            while (iterator.hasNext()) {
                SNBusinessResult businessResult = iterator.next();
                // The size check comes first so get(0) is only reached when exactly one value
                // exists.
                if (businessResult.isTypeCategory()
                        && CollectionUtils.sizeOf(businessResult.getValues()) == 1
                        && TextUtils.equals(businessResult.getValues().get(0).getId(), rootIdFromGlobal)
                        && !businessResult.getValues().get(0).isSelected()) {// 类目只有一条未选中的值且与给定id相同时移除
                    iterator.remove();
                }
            }
        }

        return this;
    }

    public ArrayList<JSONObject> getItems() {
        return items;
    }

    public ArrayList<TagFiltResult> getMoreOptionTagFiltResult() {
        return moreOptionTagFiltResult;
    }

    public ArrayList<TagFiltResult> getNewTagFiltResult() {
        return newTagFiltResult;
    }

    public ArrayList<Offer> getOffers() {
        return offers;
    }

    public String getPredictedDeafCat() {
        return predictedDeafCat;
    }

    public ArrayList<SNBusinessResult> getSnBusinessResult() {
        return snBusinessResult;
    }

    public StaticQuery getStaticQuery() {
        return staticQuery;
    }

    public SNBusinessResult getTopBrandResult() {
        return topBrandResult;
    }

    public void setItems(ArrayList<JSONObject> items) {
        this.items = items;
    }

    public void setMoreOptionTagFiltResult(
            ArrayList<TagFiltResult> moreOptionTagFiltResult) {
        this.moreOptionTagFiltResult = moreOptionTagFiltResult;
    }

    public void setNewTagFiltResult(ArrayList<TagFiltResult> newTagFiltResult) {
        this.newTagFiltResult = newTagFiltResult;
    }

    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
    }

    public void setPredictedDeafCat(String predictedDeafCat) {
        this.predictedDeafCat = predictedDeafCat;
    }

    public void setSnBusinessResult(
            ArrayList<SNBusinessResult> snBusinessResult) {
        this.snBusinessResult = snBusinessResult;
    }

    public void setStaticQuery(StaticQuery staticQuery) {
        this.staticQuery = staticQuery;
    }

    public void setTopBrandResult(SNBusinessResult topBrandResult) {
        this.topBrandResult = topBrandResult;
    }

    /**
     * Only four fields appear in the string; the rest are left out.
     */
    @Override
    public String toString() {
        return "OffersResult{" +
                "offers=" + offers +
                ", snBusinessResult=" + snBusinessResult +
                ", predictedDeafCat='" + predictedDeafCat + '\'' +
                ", staticQuery=" + staticQuery +
                '}';
    }
}
