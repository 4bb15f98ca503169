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
        // This request names no MTOP API: it carries its parameters only, so MTOP
        // refuses it as unnamed and the caller takes its failure path.
        public String bizKey = null;
        public String fileName = null;
    }
}
