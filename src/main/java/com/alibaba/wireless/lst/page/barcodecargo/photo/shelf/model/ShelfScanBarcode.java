/*
 * Data holder pairing a scanned barcode string with its recognition confidence.
 */
package com.alibaba.wireless.lst.page.barcodecargo.photo.shelf.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class ShelfScanBarcode {
    public String barCode;
    public float conf;

    public ShelfScanBarcode() {
    }
}
