package com.taobao.message.uibiz.mediaviewer.presenter;

import app.chat.launcher.ImChatService;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Looks for a QR code in an image of the viewer (ImChatService.traceImageUrl decodes it) and tells
 * its listener the text found, or an empty one, on the main thread.
 */
public class QRCodeHelper {

    public interface IScanResultListener {
        void onResult(String imagePath, String url);
    }

    private final IScanResultListener listener;

    public QRCodeHelper(IScanResultListener listener) {
        this.listener = listener;
    }

    public void scan(final String imagePath) {
        ImChatService.getInstance().traceImageUrl(imagePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        listener.onResult(imagePath, url == null ? "" : url);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onResult(imagePath, "");
                    }
                });
    }
}
