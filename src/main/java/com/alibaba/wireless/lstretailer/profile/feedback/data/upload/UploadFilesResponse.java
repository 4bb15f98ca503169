/*
 * Response wrapper for the upload call; getData overrides the BaseOutDo accessor to return the
 * typed UploadFilesResData payload.
 */
package com.alibaba.wireless.lstretailer.profile.feedback.data.upload;

import mtopsdk.mtop.domain.BaseOutDo;

public class UploadFilesResponse extends BaseOutDo {
    public UploadFilesResData data;

    public void setData(UploadFilesResData uploadFilesResData) {
        this.data = uploadFilesResData;
    }

    @Override
    public UploadFilesResData getData() {
        return data;
    }
}
