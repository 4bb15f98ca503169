/*
 * Builds a web page as a view when the Observable is subscribed. A LstWebView on the UC engine
 * loads the "uri" config, and its client callbacks drive the stream. A finished page is wrapped in
 * a new FrameLayout and emitted, a load error fails the stream, and links the page opens go to the
 * navigation service.
 */
package d.c.f.b1.g.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.taobao.windvane.webview.IWVWebView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.wireless.lst.wc.core.LstWebChromeClient
import com.alibaba.wireless.lst.wc.core.LstWebView
import com.alibaba.wireless.lst.wc.core.LstWebViewClient
import com.alibaba.wireless.lst.wc.core.WebKitType
import com.alibaba.wireless.yoyo.R
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import com.alibaba.wireless.yoyo.ui.view.WvEvneLorPlugin
import app.service2.Services
import java.lang.ref.WeakReference
import rx.Observable

class WebViewProvider(val event: UISrvProtocolEvent?) : ViewProvider() {
    override fun create(context: Context, config: Map<String, Any>?): Observable<View>? {
        // Observable.create defers all work, so each subscription builds a separate web view.
        val observable = Observable.create<View> { subscriber ->
                val webView = LstWebView(context, WebKitType.UC)
                webView.setWebChromeClient(LstWebChromeClient(context))
                if (webView.coreView != null) {
                    webView.coreView.setBackgroundColor(Color.TRANSPARENT)
                }

                // Without a "uri" entry no page is loaded.
                if (config != null && config["uri"] != null) {
                    webView.loadUrl(config["uri"] as String)
                }

                (webView.coreWebView as View).setTag(R.id.bindWebView, WeakReference<Any?>(webView))
                webView.setWebViewClient(object : LstWebViewClient(context) {
                    override fun receivedError(
                        view: IWVWebView?,
                        errorCode: Int,
                        description: String,
                        failingUrl: String
                    ) {
                        super.receivedError(view, errorCode, description, failingUrl)
                        // The error carries only the text "onError", not the error code or the
                        // URL.
                        subscriber?.onError(Throwable("onError"))
                    }

                    override fun pageFinished(view: IWVWebView?, url: String?) {
                        super.pageFinished(view, url)
                        // A null view completes the stream without emitting anything.
                        if (view == null) {
                            subscriber?.onCompleted()
                        } else {
                            // The JS side gets the event's message id and a WVEvneLor plugin
                            // object before the view is handed over.
                            view.addJsObject("yoyo_msg_id", event?.messageId)
                            view.addJsObject("WVEvneLor", WvEvneLorPlugin())
                            val frameLayout = FrameLayout(view.context)

                            // A view can have only one parent, so the web view is detached before
                            // it is placed in the new FrameLayout.
                            val webViewParent = (view as View).parent
                            if (webViewParent != null) {
                                (webViewParent as ViewGroup).removeView(view)
                            }

                            frameLayout.addView(view as View?)
                            subscriber?.onNext(frameLayout)
                        }
                    }

                    override fun overrideUrlLoading(view: IWVWebView?, url: String?): Boolean {
                        Services.getNavigationService()
                            .navigate(view?.context, Uri.parse(url))

                        // Returning true keeps the web view from loading the link itself, and the
                        // navigation service opens it instead.
                        return true
                    }
                })
            }
        return observable
    }
}
