package com.alibaba.wireless.lst.snapshelf.train;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Submits one training item: its barcode and the OSS keys of its photos.
 */
public class CreateTrainItemBacodeAndPicRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.snapshelf.createTrainItemBacodeAndPic";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String barcode = null;
    public List<String> imgPathArrayParam = null;
}
