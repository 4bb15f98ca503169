package com.alibaba.wireless.lst.snapshelf.train;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Creates a training item from a barcode and the upload keys of its photos.
 */
public class CreateTrainItemBacodeAndPicRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.snapshelf.createTrainItemBarcodeAndPic";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String barcode = null;
    public List<String> imgPathArrayParam = null;
}
