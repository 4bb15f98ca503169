package com.alibaba.wireless.lst.snapshelf.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Sends a shelf's photo grid to be spliced and reviewed; params is the JSON form of Params.
 */
public class SpliceShelfAndReviewRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.snapshelf.spliceShelfAndReview";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String msCode = null;
    public String params = null;

    /**
     * The splice parameters, sent as JSON.
     */
    public static class Params {
    }
}
