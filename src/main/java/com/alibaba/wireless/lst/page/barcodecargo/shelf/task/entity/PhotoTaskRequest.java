package com.alibaba.wireless.lst.page.barcodecargo.shelf.task.entity;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Submits the shelf task photo: the uploaded image's key (imgPath) under its biz type; the answer's
 * "model" is the photo's url. No API is named for it, so the request fails when sent.
 */
public class PhotoTaskRequest implements IMTOPDataObject {
    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String imgPath = null;
    public String bizType = null;
}
