/*
 * Decrypts static data using security components held in a shared singleton. The store component
 * resolves a key from appKeyIndex and appKey, and the encrypt component decrypts the input with
 * that key. The public fields must be set before decrypt is called. Failures are reported through
 * EventReporter and yield null.
 */
package app.bridge3;

import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

import app.util4.EventReporter;

public class SecurityDecryptor {

    public static final SecurityDecryptor INSTANCE = new SecurityDecryptor();
    public int appKeyIndex;
    public IStaticDataEncryptComponent encryptComponent;
    public IStaticDataStoreComponent dataStoreComponent;
    public String appKey;

    public static SecurityDecryptor getInstance() {
        return INSTANCE;
    }


    public String decrypt(int type, String decrypt) {
        String value = null;
        // Only encryptComponent is checked here. A null dataStoreComponent makes the next line
        // throw, and the catch reports that as a "decrypt failed" event.
        if (encryptComponent != null) {
            try {
                String dk = dataStoreComponent.getAppKeyByIndex(appKeyIndex, appKey);
                value = encryptComponent.staticSafeDecrypt(type, dk, decrypt, appKey);
            } catch (Exception e) {
                String msg = "decrypt failed," + e.getMessage();
                EventReporter.trackEvent("Security", msg);
            }
        } else {
            EventReporter.trackEvent("Security", "decrypt,AtmopenExecutors failed");
        }
        return value;
    }
}
