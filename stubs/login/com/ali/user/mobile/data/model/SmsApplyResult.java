// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.data.model.SmsApplyResult): the answer to an SMS code request.
package com.ali.user.mobile.data.model;

public class SmsApplyResult {
    public String smsSid;
}
