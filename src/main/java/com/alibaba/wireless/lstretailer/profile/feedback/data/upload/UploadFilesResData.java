/*
 * Response payload of the upload call: a success flag and a numeric model value, read and written
 * through plain bean accessors.
 */
package com.alibaba.wireless.lstretailer.profile.feedback.data.upload;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UploadFilesResData implements IMTOPDataObject {
    public long model;
    public boolean success;

    public long getModel() {
        return model;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setModel(long model) {
        this.model = model;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
