/*
 * Supplies TLS settings for network requests: one shared hostname verifier, and a socket factory
 * built on each call from a key store file read from the app's assets.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import secure.network.ssl.KeyStoreSocketFactory;
import secure.network.ssl.SearchParams;
import secure.network.ssl.verifier.DefaultHostnameVerifier;
import util.concurrent.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provides the hostname verifier and an SSLSocketFactory backed by the bundled key store asset.
 */
public class SslConfig {
    public static final HostnameVerifier HOSTNAME_VERIFIER = new DefaultHostnameVerifier();

    public static HostnameVerifier getHostnameVerifier() {
        return HOSTNAME_VERIFIER;
    }

    /**
     * Builds a socket factory from the brand specific "grs_sp.bks" asset.
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        InputStream bksHw = null;
        try {
            // The asset path is the brand string that GrsApp returns for the "/" argument,
            // followed by the file name.
            String appendPath = GrsApp.getInstance().getBrand("/") + "grs_sp.bks";
            bksHw = context.getAssets().open(appendPath);
            SearchParams hwBks = new SearchParams(bksHw, "");
            return new KeyStoreSocketFactory(hwBks);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Failing to open the asset or to set up the factory becomes an AssertionError, an
            // unchecked Error, so callers have no checked exception to handle.
            throw new AssertionError(e);
        } finally {
            // The stream is closed after the factory is constructed, on both the success and the
            // error paths.
            IoUtils.close(bksHw);
        }
    }
}
