package com.alibaba.wireless.poplayer.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data of a user check answer: whether the popup may show to this user.
 */
public class UserCheckMtopData implements IMTOPDataObject {
    private boolean isPop;

    public boolean isPop() {
        return isPop;
    }

    public void setIsPop(boolean isPop) {
        this.isPop = isPop;
    }
}
