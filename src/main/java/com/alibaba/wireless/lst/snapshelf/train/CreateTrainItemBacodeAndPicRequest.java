package com.alibaba.wireless.lst.snapshelf.train;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Creates a training item from a barcode and the upload keys of its photos.
 */
public class CreateTrainItemBacodeAndPicRequest implements IMTOPDataObject {
    // This request names no MTOP API: it carries its parameters only, so MTOP
    // refuses it as unnamed and the caller takes its failure path.
    public String barcode = null;
    public List<String> imgPathArrayParam = null;
}
