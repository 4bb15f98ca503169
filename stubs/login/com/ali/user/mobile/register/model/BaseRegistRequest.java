// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.register.model.BaseRegistRequest): a register request.
package com.ali.user.mobile.register.model;

import java.util.Map;

public class BaseRegistRequest {
    public String regFrom;
    public Map<String, String> externParams;
}
