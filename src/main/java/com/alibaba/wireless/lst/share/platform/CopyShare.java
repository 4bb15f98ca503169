/*
 * Implements sharing as copying one string to the system clipboard, then showing a short
 * copy-finished toast if the Context is still alive. init must first run with a non-null Context
 * to fetch the ClipboardManager; until then every copy returns false. Text shares copy the text,
 * webpage shares the url, and path-based image shares the path. Bitmap image shares copy the
 * action string. Mini-program sharing and openApp return false.
 */
package com.alibaba.wireless.lst.share.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.alibaba.wireless.lst.share.Config;
import com.alibaba.wireless.lst.share.IShare;
import com.alibaba.wireless.lst.share.R;

import java.lang.ref.WeakReference;

/**
 * 拷贝助手
 */
public class CopyShare implements IShare<Config> {

    /**
     * Weak, so holding this share object does not keep the Context from being garbage-collected; a
     * collected Context only suppresses the toast.
     */
    public WeakReference<Context> mWeakRefContext;
    /**
     * Null until init succeeds; copy uses it as the signal that init has run.
     */
    public ClipboardManager mClipboardManager;

    private boolean copy(String content) {
        if (null == mClipboardManager) {
            return false;
        }
        // The same string serves as both the clip label and the clip text.
        ClipData data = ClipData.newPlainText(content, content);
        mClipboardManager.setPrimaryClip(data);

        // The clipboard has already been written by this point, so a missing or collected Context
        // skips only the toast and copy still returns true.
        if (null != mWeakRefContext) {
            Context context = mWeakRefContext.get();
            if (null != context) {
                Toast.makeText(context, R.string.share_sdk_finish_copy_link, Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    @Override
    public int getTipsLayoutResId() {
        return 0;
    }

    @Override
    public void init(Config config) {
        if (null != config) {
            Context context = config.context;
            if (null != context) {
                mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                mWeakRefContext = new WeakReference<Context>(config.context);
            }
        }
    }

    @Override
    public void uninit() {

    }

    @Override
    public void handleIntent(Intent intent, IEventHandler eventHandler) {

    }

    @Override
    public boolean openApp() {
        return false;
    }

    @Override
    public boolean shareText(String action, String flag, String text, String uid) {
        return copy(text);
    }

    @Override
    public boolean shareImage(String action, String flag, Bitmap bitmap, String uid) {
        return copy(action);
    }

    @Override
    public boolean shareImage(String action, String flag, String imagePath, String uid) {
        return copy(imagePath);
    }

    @Override
    public boolean shareWebpage(String action, String flag, Bitmap thumb, String url, String uid) {
        return copy(url);
    }

    @Override
    public boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId, String miniProgramPath, boolean feedback, String miniProgramVersion) {
        return false;
    }
}
