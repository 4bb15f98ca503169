package com.alibaba.wireless.lst.snapshelf.takephoto;

import androidx.appcompat.app.AppCompatActivity;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The gyroscope shelf photo page; it holds the request that asks for an upload key and a display
 * url for one file.
 */
public class TakePhotoWithGyroscopeActivity extends AppCompatActivity {

    /**
     * Asks for the key, form field name and display url under which one file of the given business
     * is uploaded.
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
