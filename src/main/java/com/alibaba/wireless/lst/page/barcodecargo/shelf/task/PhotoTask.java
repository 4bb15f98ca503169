/*
 * Declares the callbacks a view gets from a photo task: parsed image data with a result mode, and
 * upload success or failure.
 */
package com.alibaba.wireless.lst.page.barcodecargo.shelf.task;

public class PhotoTask {
    public interface IView {

        @interface ResultMode {
        }


        void imageDataParseResult(@ResultMode int resultMode, String base64Data, boolean needCompress);


        void uploadSuccess(String url, String imgId);



        void uploadFail();
    }
}
