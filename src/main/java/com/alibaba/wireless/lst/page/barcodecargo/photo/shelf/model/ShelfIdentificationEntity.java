/*
 * Plain data holders for a shelf-recognition result. The outer entity carries a model whose
 * lstResult is a single string. ShelfEntity describes a response with a code, a success flag, a
 * request id and a list of ShelfItem entries, each with a barcode, name, confidence, point list,
 * shelf index and SKU id.
 */
package com.alibaba.wireless.lst.page.barcodecargo.photo.shelf.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class ShelfIdentificationEntity {
    public ShelfModel model;

    @Pojo
    public static class ShelfModel {
        public String lstResult;
    }

    @Pojo
    public static class ShelfEntity {
        public String code;
        public List<ShelfItem> data;
        public String requestId;
        public boolean success;
    }

    @Pojo
    public static class ShelfItem {
        public String barCode;
        public String cnName;
        public String colldx;
        public float conf;
        public List<Float> pt;
        public String shelfIndex;
        public long skuId;
        public String status;
        public String url;
    }

    @Override
    public String toString() {
        // Only model is printed, and since ShelfModel does not override toString, its part shows
        // the default class-and-hash form, not lstResult.
        return "ShelfIdentificationEntity{" +
                "model=" + model +
                '}';
    }
}
