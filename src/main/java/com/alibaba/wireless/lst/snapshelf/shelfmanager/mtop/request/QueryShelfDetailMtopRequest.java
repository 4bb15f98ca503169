package com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for one shelf with its image rows.
 */
public class QueryShelfDetailMtopRequest implements IMTOPDataObject {
    // This request names no MTOP API: it carries its parameters only, so MTOP
    // refuses it as unnamed and the caller takes its failure path.
    public String shelfId = null;
}
