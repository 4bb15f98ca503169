// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.register.model.OceanRegisterParam): a register request with
// the login source that led to it.
package com.ali.user.mobile.register.model;

public class OceanRegisterParam extends BaseRegistRequest {
    public String loginSourcePage;
    public String loginSourceSpm;
    public String loginSourceType;
    public String traceId;
}
