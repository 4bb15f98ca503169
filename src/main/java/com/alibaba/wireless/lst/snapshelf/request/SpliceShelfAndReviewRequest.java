package com.alibaba.wireless.lst.snapshelf.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server to splice a shelf's photos and review the result; the photos go as the JSON of
 * {@link Params} under the scene's msCode.
 */
public class SpliceShelfAndReviewRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.snapshelf.spliceShelfAndReview";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String msCode = null;
    public String params = null;

    /**
     * What the request's params field carries, as JSON.
     */
    public static class Params {
    }
}
