// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: the answer to a JS prompt, passed on to the platform's JsPromptResult.
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult platform) {
        super(platform);
    }

    public void confirm(String result) {
        if (platform != null) ((android.webkit.JsPromptResult) platform).confirm(result);
    }
}
