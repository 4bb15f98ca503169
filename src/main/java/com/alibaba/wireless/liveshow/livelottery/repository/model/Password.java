/*
 * Holds an activity id, out unique id, password and logo image; toString joins the four with
 * single spaces, printing null for unset fields.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.model;

import androidx.annotation.Keep;

@Keep
public class Password {
    public String hongbaoActivityId;

    public String hongbaoOutUniqueId;

    public String password;

    public String logoImg;

    @Override
    public String toString() {
        return hongbaoActivityId + " " + hongbaoOutUniqueId + " " + password + " " + logoImg;
    }
}
