package com.alibaba.wireless.lst.snapshelf.train;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Creates a training item from a barcode and the upload keys of its photos.
 */
public class CreateTrainItemBacodeAndPicRequest implements IMTOPDataObject {
    // The first commit names no MTOP API for this request: it carries its parameters only, so MTOP
    // refuses it as unnamed and the caller takes its failure path.
    public String barcode = null;
    public List<String> imgPathArrayParam = null;
}
