/*
 * Checks SHA-256 RSA signatures against one embedded public key. getPublicKey decodes the Base64
 * text as an X.509 key spec and builds the key on first use, caching it in the static field;
 * verifySign calls it on every check.
 */
package com.taobao.android.riverlogger.remote;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtil {
    public static final String _publicKeyCertificate =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArlNJx85tVyR+jWmjFhwT7CAc2o0Fu8NGEhX/yHyJcJSrRgCdXiheAwaE6Nhex8y8uw4U1gIplq8tKqowMFcF7v67AXA4oS68yI6ci7wCSOSI58OsvW1ACD10mG7gmO/8/zphiSDYLZbQLzH29YSutnc5nAabSGZcZ4PG2JwcqefwWK9ei6RJKa10XcZ5e4qU0fQqBlOFSdy4MaBoDBJiGbvrkVfPuic2ApmbwP0vVLcml0WmP+vECpA18xoUAFpvjGgTUdZ9swTjzoQuO4adeWiZNO3lpG5/pZmVuUlufPb9rA8EZW/Tp9/10DCVu0wcga6IROtAiD8O/5xRBOXKDQIDAQAB";
    public static PublicKey _publicKey;

    public static PublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Only the first call decodes and generates the key; later calls return the cached
        // instance.
        if (_publicKey == null) {
            byte[] encodeByte = Base64.decode(_publicKeyCertificate, Base64.DEFAULT);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(encodeByte);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            _publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        }
        return _publicKey;
    }

    public static boolean verifySign(byte[] content, byte[] sign) {
        try {
            Signature st = Signature.getInstance("SHA256WithRSA");
            st.initVerify(getPublicKey());
            st.update(content);
            return st.verify(sign);
        } catch (Exception ignore) {
            return false;
        }
    }
}
