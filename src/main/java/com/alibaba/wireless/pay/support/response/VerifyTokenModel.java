package com.alibaba.wireless.pay.support.response;

/**
 * Data of the verify-token call; model carries the token that starts identity verification.
 */
public class VerifyTokenModel {
    public Model model;

    public static class Model {
        /**
         * Spelled as the server sends it.
         */
        public String veritfyToken;
    }
}
