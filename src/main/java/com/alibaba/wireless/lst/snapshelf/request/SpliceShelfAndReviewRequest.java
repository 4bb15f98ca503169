package com.alibaba.wireless.lst.snapshelf.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Sends a shelf's photo grid to be spliced and reviewed; params is the JSON form of Params.
 */
public class SpliceShelfAndReviewRequest implements IMTOPDataObject {
    // This request names no MTOP API: it carries its parameters only, so MTOP
    // refuses it as unnamed and the caller takes its failure path.
    public String msCode = null;
    public String params = null;

    /**
     * The splice parameters, sent as JSON.
     */
    public static class Params {
    }
}
