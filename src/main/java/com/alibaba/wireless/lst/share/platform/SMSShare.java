/*
 * Hands text or a url to the device's SMS composer through an ACTION_SENDTO intent with a smsto:
 * URI and no recipient filled in. It needs only the Context that init captures weakly. If init
 * never ran or that Context has been collected, nothing happens. Both supported calls return false
 * even when the composer opens. Image sharing, mini-program sharing and openApp return false
 * without doing anything.
 */
package com.alibaba.wireless.lst.share.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.share.Config;
import com.alibaba.wireless.lst.share.IShare;

import java.lang.ref.WeakReference;

public class SMSShare implements IShare<Config> {

    public WeakReference<Context> mWeakRefContext;

    private void openSMS(String phoneNumber, String content) {
        if (null == mWeakRefContext) {
            return;
        }

        Context context = mWeakRefContext.get();
        if (null == context) {
            return;
        }

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // A null number becomes an empty one, so the URI is just smsto: and the user picks the
        // recipient; both callers here pass null.
        smsIntent.setData(Uri.parse("smsto:" + ((null != phoneNumber) ? phoneNumber : "")));
        // sms_body is attached only for non-empty content, so null or "" opens a blank message.
        if (!TextUtils.isEmpty(content)) {
            smsIntent.putExtra("sms_body", content);
        }

        // Failures from startActivity, such as ActivityNotFoundException when no app handles the
        // intent, are printed and swallowed.
        try {
            context.startActivity(smsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shareText(String action, String flag, String text, String uid) {
        openSMS(null, text);
        return false;
    }

    @Override
    public boolean shareWebpage(String action, String flag, Bitmap thumb, String url, String uid) {
        openSMS(null, url);
        return false;
    }

    @Override
    public void init(Config config) {
        if (null == config || null == config.context) {
            return;
        }
        mWeakRefContext = new WeakReference<Context>(config.context);
    }

    @Override
    public int getTipsLayoutResId() {
        return 0;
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
    public boolean shareImage(String action, String flag, Bitmap bitmap, String uid) {
        return false;
    }

    @Override
    public boolean shareImage(String action, String flag, String imagePath, String uid) {
        return false;
    }

    @Override
    public boolean shareMiniProgram(String action, String flag, Bitmap image, String miniProgramUrl, String miniProgramId, String miniProgramPath, boolean feedback, String miniProgramVersion) {
        return false;
    }
}
