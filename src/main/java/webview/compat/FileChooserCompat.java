/*
 * Presents one set of file chooser parameters, whether they came from the platform WebChromeClient
 * or from com.uc.webview.export. Each constructor fills exactly one of the two fields. Every
 * getter reads whichever field is set and throws NullPointerException when the chosen constructor
 * was given null.
 */
package webview.compat;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebChromeClient;

public class FileChooserCompat {
    public final com.uc.webview.export.WebChromeClient.FileChooserParams compatParams;
    public final WebChromeClient.FileChooserParams fileChooserParams;

    public FileChooserCompat(WebChromeClient.FileChooserParams params) {
        this.fileChooserParams = params;
        this.compatParams = null;
    }

    public FileChooserCompat(com.uc.webview.export.WebChromeClient.FileChooserParams params) {
        this.compatParams = params;
        this.fileChooserParams = null;
    }

    public int getMode() {
        if (fileChooserParams != null) {
            // Platform FileChooserParams methods exist only from Lollipop (API 21). Below that,
            // each getter returns a neutral value instead of calling them: 0 for mode, false for
            // capture, and null otherwise.
            return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT ? fileChooserParams.getMode() : 0;
        } else if (compatParams != null) {
            return compatParams.getMode();
        } else {
            // Reached only when the constructor argument was null, because each constructor sets
            // the other field to null.
            throw new NullPointerException();
        }
    }

    public String[] getAcceptTypes() {
        if (fileChooserParams != null) {
            return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT ? fileChooserParams.getAcceptTypes() : null;
        } else if (compatParams != null) {
            return compatParams.getAcceptTypes();
        } else {
            throw new NullPointerException();
        }
    }

    public boolean isCaptureEnabled() {
        if (fileChooserParams != null) {
            return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && fileChooserParams.isCaptureEnabled();
        } else if (compatParams != null) {
            return compatParams.isCaptureEnabled();
        } else {
            throw new NullPointerException();
        }
    }

    public CharSequence getTitle() {
        if (fileChooserParams != null) {
            return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT ? fileChooserParams.getTitle() : null;
        } else if (compatParams != null) {
            return compatParams.getTitle();
        } else {
            throw new NullPointerException();
        }
    }

    public String getFilenameHint() {
        if (fileChooserParams != null) {
            return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT ? fileChooserParams.getFilenameHint() : null;
        } else if (compatParams != null) {
            return compatParams.getFilenameHint();
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * On platform params below API 21 this returns null rather than an Intent, so a caller must
     * check before starting a chooser activity.
     */
    public Intent createIntent() {
        if (fileChooserParams != null) {
            return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT ? fileChooserParams.createIntent() : null;
        } else if (compatParams != null) {
            return compatParams.createIntent();
        } else {
            throw new NullPointerException();
        }
    }
}
