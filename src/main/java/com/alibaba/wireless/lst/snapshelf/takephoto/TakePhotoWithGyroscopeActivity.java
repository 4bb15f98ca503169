package com.alibaba.wireless.lst.snapshelf.takephoto;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The gyroscope photo page's requests; this version keeps only the one that asks for an OSS key and
 * display url for a file about to be uploaded (ShelfUploadRx).
 */
public class TakePhotoWithGyroscopeActivity {

    /**
     * Asks for the OSS key, the form field that carries it and the display url of one file.
     */
    public static class GenerateOsskeyAndUrlRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.lst.snapshelf.generateOsskeyAndUrl";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String bizKey = null;
        public String fileName = null;
    }
}
