package com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for one shelf with its image rows.
 */
public class QueryShelfDetailMtopRequest implements IMTOPDataObject {
    // The first commit names no MTOP API for this request: it carries its parameters only, so MTOP
    // refuses it as unnamed and the caller takes its failure path.
    public String shelfId = null;
}
