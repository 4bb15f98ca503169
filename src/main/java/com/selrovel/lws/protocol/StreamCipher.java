/*
 * Holds one peer's key material: an AES key used in both directions for packet payloads, and an
 * RSA key set up either to encrypt and verify (public side) or to decrypt and sign (private side).
 * Packet calls encryptData and decryptData on its sequence-checksum attribute. The AES ciphers
 * must first be built by genAESKey or initAESKey, and the RSA fields by one of the init*RsaKey
 * methods. Each RSA init replaces rsaSignature, so the last one called decides whether signData or
 * verifyData can be used.
 */
package com.selrovel.lws.protocol;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class StreamCipher {

    public static final String RSA_CIPHER = "RSA/ECB/PKCS1PADDING";
    public static final String RSA_SIGNATURE = "MD5withRSA";
    public static final String AES_CIPHER = "AES/ECB/NoPadding";
    public byte[] aesKey;
    public Cipher aesDecryptKey;
    public Cipher aesEncryptKey;
    public Cipher rsaPrivateKey;
    public Cipher rsaPublicKey;
    public Signature rsaSignature;

    public byte[] decryptData(byte[] buf) throws GeneralSecurityException {
        // Decrypts whole 16-byte blocks; Utils.unpadding then reads the count in the first byte
        // and drops that byte plus that many trailing pad bytes.
        return Utils.unpadding(aesDecryptKey.doFinal(buf));
    }

    public byte[] decryptKey(byte[] buf) throws GeneralSecurityException {
        return rsaPrivateKey.doFinal(buf);
    }

    public byte[] encryptData(byte[] buffer) throws GeneralSecurityException {
        return encryptData(buffer, 0, buffer.length);
    }

    public byte[] encryptKey(byte[] key) throws GeneralSecurityException {
        return rsaPublicKey.doFinal(key);
    }

    /**
     * 生成AES密钥
     *
     * @throws Exception
     */
    public void genAESKey() throws Exception {
        // 生成密钥
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // A 256-bit key encodes to 32 bytes, which initAESKey then turns into the two ciphers.
        keyGen.init(256);
        aesKey = keyGen.generateKey().getEncoded();
        initAESKey(aesKey);
    }

    /**
     * return AES key bytes
     *
     * @return byte[]
     */
    public byte[] getAESKey() {
        return aesKey;
    }

    /**
     * 使用指定的AES密钥参数初始化加解密Cipher对象
     *
     * @param buf 密钥参数
     */
    public void initAESKey(byte[] buf) throws Exception {
        // Both ciphers share this one key. AES_CIPHER adds no padding of its own, so encrypt input
        // must already be a multiple of 16 bytes, as Utils.padding ensures.
        aesKey = buf;
        SecretKeySpec sk = new SecretKeySpec(aesKey, "AES");
        aesDecryptKey = Cipher.getInstance(AES_CIPHER);
        aesDecryptKey.init(Cipher.DECRYPT_MODE, sk);
        aesEncryptKey = Cipher.getInstance(AES_CIPHER);
        aesEncryptKey.init(Cipher.ENCRYPT_MODE, sk);
    }

    /**
     * 载入私钥
     *
     * @param privateKey
     * @throws GeneralSecurityException
     */
    public void initPrivateRsaKey(PrivateKey privateKey) throws GeneralSecurityException {
        // Replaces any verifying Signature set by initPublicRsaKey, so after this call the object
        // can sign.
        rsaSignature = Signature.getInstance(RSA_SIGNATURE);
        rsaSignature.initSign(privateKey);
        rsaPrivateKey = Cipher.getInstance(RSA_CIPHER);
        rsaPrivateKey.init(Cipher.DECRYPT_MODE, privateKey);
    }

    /**
     * 载入公钥
     *
     * @param publicKey
     * @throws GeneralSecurityException
     */
    public void initPublicRsaKey(PublicKey publicKey) throws GeneralSecurityException {
        rsaSignature = Signature.getInstance(RSA_SIGNATURE);
        rsaSignature.initVerify(publicKey);
        rsaPublicKey = Cipher.getInstance(RSA_CIPHER);
        rsaPublicKey.init(Cipher.ENCRYPT_MODE, publicKey);
    }

    public byte[] signData(byte[] buf) throws SignatureException {
        // Update and sign run on the shared Signature; sign resets it, so each call covers only
        // its own buf.
        rsaSignature.update(buf);
        return rsaSignature.sign();
    }

    public boolean verifyData(byte[] buf, byte[] sig) throws SignatureException {
        rsaSignature.update(buf);
        return rsaSignature.verify(sig);
    }

    /**
     * do encryption for some bytes
     *
     * @param buffer buffer
     * @param offset offset
     * @param len    length
     * @return buffer
     * @throws java.security.GeneralSecurityException
     *
     */
    public byte[] encryptData(byte[] buffer, int offset, int len) throws GeneralSecurityException {
        // Utils.padding puts the pad count first and fills up to a multiple of 16. For len 4 the
        // count is (16 - 5 % 16) % 16 = 11, so 1 + 4 + 11 = 16 bytes reach the cipher.
        return aesEncryptKey.doFinal(Utils.padding(buffer, offset, len));
    }

    /**
     * 载入X509 格式证书
     * @param cert
     * @throws GeneralSecurityException
     */
    public void initPublicRsaKey(byte[] cert) throws GeneralSecurityException {
        // Parses the X.509 certificate bytes and keeps only the public key taken from them.
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        initPublicRsaKey(cf.generateCertificate(new ByteArrayInputStream(cert)).getPublicKey());
    }
}
