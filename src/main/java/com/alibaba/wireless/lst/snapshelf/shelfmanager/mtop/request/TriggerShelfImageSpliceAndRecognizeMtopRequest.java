package com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Starts splicing a shelf's images and recognizing its products.
 */
public class TriggerShelfImageSpliceAndRecognizeMtopRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.snapshelf.triggerShelfImageSpliceAndRecognize";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String imageArrayParam = null;
    public String locationCoordinate = null;
}
