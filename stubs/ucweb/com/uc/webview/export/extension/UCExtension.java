// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: a web view's UC-only part.
package com.uc.webview.export.extension;

public class UCExtension {
    private final UCSettings settings = new UCSettings();

    public UCSettings getUCSettings() {
        return settings;
    }
}
