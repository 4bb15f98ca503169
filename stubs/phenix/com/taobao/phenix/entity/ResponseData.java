// Stand-in for the Phenix image library (com.taobao.phenix.entity): the bytes of an image from a local scheme handler.
package com.taobao.phenix.entity;

import java.io.InputStream;

public class ResponseData {
    public final InputStream inputStream;
    public final int length;

    public ResponseData(InputStream inputStream, int length) {
        this.inputStream = inputStream;
        this.length = length;
    }
}
