package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data of the auth-sign call: the HTTP status of the sign service and its auth result as model.
 */
public class AlipaySignServiceAuthSignResponseData implements IMTOPDataObject {
    public int httpStatusCode;
    public AuthSignModel model;

    public static class AuthSignModel {
        public boolean authSuccess;
        public String result;

        public boolean isAuthSuccesss() {
            return authSuccess;
        }
    }
}
