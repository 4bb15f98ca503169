/*
 * Buffers log entries in memory and, once a server address is known, posts them to that server as
 * a JSON array every second. openRemoteLog pairs the app with a server: it sends a random client
 * id, checks the returned RSA-signed block against a SHA-256 digest of the current GMT minute,
 * client id and server id using the embedded certificate's public key, and on success stores the
 * write URL in memory and in SharedPreferences. writeRemoteLog appends to the cache and starts the
 * upload timer on first use; uploadRemoteLog drains the cache, discarding it when no address is
 * set and clearing the address after a non-200 reply. All state lives in static fields, with lock
 * guarding the cache.
 */
package com.taobao.weaver.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class WMRemoteLog {
    /**
     * Set only by openRemoteLog; until then the preferences are unavailable and no stored address
     * can be read or written.
     */
    public static Application             context;
    /**
     * The in-memory address takes precedence over the stored one; null means fall back to the
     * preferences.
     */
    public static String remoteServerAddress;
    public static String  SP_key_remoteServerAddress = "remoteServerAddress";
    /**
     * Base64 encoding of the X.509 certificate whose public key verifySignature uses to check the
     * server's reply.
     */
    public static String  publicKeyString_cer        =
                                                       "MIIDBjCCAe4CCQC9oohSmwbeRzANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJBVTETMBEGA1UECBMKU29tZS1TdGF0ZTEhMB8GA1UEChMYSW50ZXJuZXQgV2lkZ2l0cyBQdHkgTHRkMB4XDTE3MDcxMTA4MzM0NVoXDTI3MDcwOTA4MzM0NVowRTELMAkGA1UEBhMCQVUxEzARBgNVBAgTClNvbWUtU3RhdGUxITAfBgNVBAoTGEludGVybmV0IFdpZGdpdHMgUHR5IEx0ZDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAK5TScfObVckfo1poxYcE+wgHNqNBbvDRhIV/8h8iXCUq0YAnV4oXgMGhOjYXsfMvLsOFNYCKZavLSqqMDBXBe7+uwFwOKEuvMiOnIu8AkjkiOfDrL1tQAg9dJhu4Jjv/P86YYkg2C2W0C8x9vWErrZ3OZwGm0hmXGeDxticHKnn8FivXoukSSmtdF3GeXuKlNH0KgZThUncuDGgaAwSYhm765FXz7onNgKZm8D9L1S3JpdFpj/rxAqQNfMaFABab4xoE1HWfbME486ELjuGnXlomTTt5aRuf6WZlblJbnz2/awPBGVv06ff9dAwlbtMHIGuiETrQIg/Dv+cUQTlyg0CAwEAATANBgkqhkiG9w0BAQUFAAOCAQEAfHHWTBWxiH2pQz2qZLBThlXAjhoaCGbFVcmiEEmAG52GMgh5TZ23ZOD1Chi0+6mXq/eKzJYLAEtZT2CsVRrBVPdqzbPU0phh8dz5RDHEywkfcLIZ8H1v6Kp3nA48URFCtL1PgUaihpoFmoo0phjTpMQH+eYycAwyhRGGFY0XNbfEJO62I93BaybDpSGM9hHWBVTlad/0gG55UkVIeFzCIIWsDm1qiVG9+KeSU418/JHprSJYeKvkghgk/Oz/mznWQvIWsncRY1D0MneusIrKHVIj17/hPqCXncaUkXkBJsQjYSy9Qk3zdeHx1u9EAmsAQzR+EO/oK70sgvBkuFITUA==";
    public static String  publicKeyString_pub       =
                                                       "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArlNJx85tVyR+jWmjFhwT7CAc2o0Fu8NGEhX/yHyJcJSrRgCdXiheAwaE6Nhex8y8uw4U1gIplq8tKqowMFcF7v67AXA4oS68yI6ci7wCSOSI58OsvW1ACD10mG7gmO/8/zphiSDYLZbQLzH29YSutnc5nAabSGZcZ4PG2JwcqefwWK9ei6RJKa10XcZ5e4qU0fQqBlOFSdy4MaBoDBJiGbvrkVfPuic2ApmbwP0vVLcml0WmP+vECpA18xoUAFpvjGgTUdZ9swTjzoQuO4adeWiZNO3lpG5/pZmVuUlufPb9rA8EZW/Tp9/10DCVu0wcga6IROtAiD8O/5xRBOXKDQIDAQAB";
    /**
     * Created lazily by writeRemoteLog under lock; null until the first entry is written.
     */
    public static ArrayList<JSONObject> remoteLogCache;
    public static Timer                 timer;
    public static Object                    lock        = new Object();

    /**
     * Returns null instead of a digest for null or empty input; the string is encoded with the
     * platform default charset.
     */
    public static byte[] SHA(String message) throws NoSuchAlgorithmException {
        if (message != null && message.length() > 0) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(message.getBytes());
            byte[] mb = md.digest();
            return mb;
        }
        return null;
    }

    /**
     * Decrypting with the public key recovers the block the server produced with its private key,
     * with the PKCS#1 padding removed.
     */
    public static byte[] decrypt(byte[] content, Key key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, IOException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(content);
    }

    public static PublicKey generatePublicKey(String key) throws CertificateException  {
        byte[] cer = Base64.decode(key,Base64.DEFAULT);
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        Certificate ct = cf.generateCertificate(new ByteArrayInputStream(cer));
        PublicKey pubKey = ct.getPublicKey();
        return pubKey;
    }

    /**
     * Lookup order: the in-memory value, then the stored value (empty string if none was stored),
     * then null when no context is set. Callers treat null and empty alike as no server.
     */
    public static String getRemoteServerAddress() {
        if (remoteServerAddress != null) { return remoteServerAddress; }

        if (getSharedPreferences() != null) {
            return getSharedPreferences().getString(SP_key_remoteServerAddress, "");
        }

        return null;
    }

    public static SharedPreferences getSharedPreferences() {
        if (context != null) {
            return context.getSharedPreferences("remoteServerAddress",
                Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * server_id is a JSON string with "server" and "id" keys; getString throws for a missing key,
     * which ends in the catch with a "Server connect failed:" message. The HTTP request blocks,
     * and the handler is called on the calling thread, so this needs a background thread on
     * Android.
     */
    public static void openRemoteLog(String server_id, Application app, String wxVersion , CompletionHandler completionHandler) {
        try {
            JSONObject server = new JSONObject(server_id);
            // The context is stored before any network step, so even a failed attempt makes the
            // preferences available to the other methods.
            context = app;
            String serverUrl = server.getString("server");
            String Id = server.getString("id");
            if (serverUrl != null && Id != null) {
                // 32 random printable ASCII characters: nextInt(95)+32 spans codes 32 (space) to
                // 126 ('~'); the URL encoding below covers spaces and symbols.
                char[] chars = new char[32];
                SecureRandom random = new SecureRandom();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (random.nextInt(95) + 32);
                }
                String clientId = String.valueOf(chars);
                String appName = context.getPackageName();
                // Id and wxVersion go into the query unencoded, unlike clientId and appName.
                String verifyUrl = serverUrl + "/remoteLog/verify?v=1.0&id="+Id+"&clientId="
                        + URLEncoder.encode(clientId, "UTF-8") + "&os=Android&appName="
                        + URLEncoder.encode(appName, "UTF-8") + "&appVersion="
                        + wxVersion;
                URL url = null;
                url = new URL(verifyUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedInputStream in = null;
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                int httpStatusCode;
                try {
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    httpStatusCode = urlConnection.getResponseCode();
                    // Only a 200 body is read; for any other code sign stays empty and the status
                    // alone picks the message.
                    if (httpStatusCode == 200) {
                        in = new BufferedInputStream(urlConnection.getInputStream());
                        byte[] bytes = new byte[1024];
                        int readByte = 0;
                        while ((readByte = in.read(bytes)) > 0) {
                            byteOut.write(bytes, 0, readByte);
                        }
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    urlConnection.disconnect();
                }
                byte[] sign = byteOut.toByteArray();
                String errMsg = "";
                if (httpStatusCode == 400) {
                    // a 400 response reports a failure and sets no server address
                    errMsg = "Server connect failed: bad request";
                } else if (httpStatusCode == 200) {
                    // verifySignature can throw, e.g. on a body that does not decrypt as an RSA
                    // block; that reaches the outer catch.
                    boolean verifyResult = WMRemoteLog.verifySignature(sign, clientId, Id);
                    if (!verifyResult) {
                        errMsg = "Server connect failed, try again";
                    } else {
                        String uploadServer = serverUrl;
                        setRemoteServerAddress(uploadServer + "/remoteLog/write?id="
                                + Id);
                    }
                } else {
                    errMsg = "Server connect failed: network error";
                }
                if (completionHandler != null) {
                    // Success is signalled by an empty errMsg, so each failure branch sets a
                    // non-empty message.
                    completionHandler.result(errMsg.length() == 0, errMsg);
                }
            } else {
                if (completionHandler != null) {
                    completionHandler.result(false, "Invalid parameter");
                }
            }
        } catch (Exception e) {
            if (completionHandler != null) {
                completionHandler.result(false, "Server connect failed: " + e.getMessage());
            }
        }
    }

    /**
     * Null clears both the in-memory and the stored address; commit writes the preferences
     * synchronously.
     */
    public static void setRemoteServerAddress(String server) {
        remoteServerAddress = server;
        if (server == null) {
            if (getSharedPreferences() != null) {
                getSharedPreferences().edit().remove(SP_key_remoteServerAddress).commit();
            }
        } else {
            if (getSharedPreferences() != null) {
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.putString(SP_key_remoteServerAddress, server).commit();
            }
        }

    }

    /**
     * Called by the timer once per second. With no server the cache is emptied so entries do not
     * pile up; with a server the whole cache is written as one JSON array, e.g. two entries give
     * [{...},{...}], then cleared.
     */
    public static void uploadRemoteLog() {

        try {
            String server = getRemoteServerAddress();
            if (server == null || server.length() == 0) {
                synchronized (lock) {
                    remoteLogCache.clear();
                }
            } else if (remoteLogCache.size() != 0) {
                URL url = null;
                url = new URL(server);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedWriter out = null;
                try {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    // The cache is cleared inside the lock right after being serialized, so
                    // entries written later wait for the next tick; the entries just sent are not
                    // put back if the server then rejects them.
                    synchronized (lock) {
                        out = new BufferedWriter(new OutputStreamWriter(
                                urlConnection.getOutputStream()));
                        out.write("[");
                        for (int i = 0; i < remoteLogCache.size(); i++) {
                            JSONObject s = remoteLogCache.get(i);
                            out.write(s.toString());
                            if (i != remoteLogCache.size() - 1) {
                                out.write(",");
                            }
                        }
                        out.write("]");
                        remoteLogCache.clear();
                    }
                    out.flush();
                    out.close();
                    int code = urlConnection.getResponseCode();
                    // Any non-200 reply forgets the server, after which each tick only discards
                    // the cache until openRemoteLog succeeds again.
                    if (code != 200) {
                        setRemoteServerAddress(null);
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                    urlConnection.disconnect();
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * The expected value is SHA-256 over the time formatted as "yyyy-MM-dd HH:mm" in GMT, a space,
     * clientId, '-' and Id, so the check passes only within the same GMT minute the server signed;
     * a reply that crosses a minute boundary fails.
     */
    public static boolean verifySignature(byte[] signatureResult, String clientId, String Id)
                                                                                              throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeString = dateFormat.format(new Date());
        byte[] verifyString = SHA(timeString + " " + clientId + "-" + Id);
        PublicKey pubKey = generatePublicKey(publicKeyString_cer);
        byte[] verifyResult = decrypt(signatureResult, pubKey);
        // The first 19 bytes of the recovered block are skipped, and only the remainder is
        // compared with the digest.
        byte[] remoteServerResult = Arrays.copyOfRange(verifyResult, 19, verifyResult.length);
        if (Arrays.equals(remoteServerResult, verifyString)) {

            return true;
        } else {

            return false;
        }
    }

    public static void writeRemoteLog(String module, String msg, String level) {
        // Any null argument drops the entry without notice.
        if (msg == null || module == null || level == null) { return; }
        try {
            synchronized (lock) {
                if (remoteLogCache == null) {
                    remoteLogCache = new ArrayList<JSONObject>();
                }
                // Each entry records level, module, the time in epoch milliseconds and the message
                // text.
                remoteLogCache.add(new JSONObject().put("level", level).put("module", module)
                    .put("time", System.currentTimeMillis()).put("log", msg));

                // The first write starts a single Timer that calls uploadRemoteLog at once and
                // then every 1000 ms; nothing here cancels it.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            uploadRemoteLog();
                        }
                    }, 0, 1000);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Receives the outcome of openRemoteLog: true with an empty message on success, otherwise
     * false with a reason.
     */
    public static interface CompletionHandler {
        public void result(boolean bSuccess, String message);
    }

}
