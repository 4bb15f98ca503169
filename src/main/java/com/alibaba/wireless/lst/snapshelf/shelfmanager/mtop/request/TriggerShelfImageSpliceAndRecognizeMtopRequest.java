package com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Starts splicing a shelf's images and recognizing its products.
 */
public class TriggerShelfImageSpliceAndRecognizeMtopRequest implements IMTOPDataObject {
    // This request names no MTOP API: it carries its parameters only, so MTOP
    // refuses it as unnamed and the caller takes its failure path.
    public String imageArrayParam = null;
    public String locationCoordinate = null;
}
