package com.taobao.message.ui.container.precompile;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.message.chat.page.base.PageProxy;

/**
 * The base of the message kit's own pages: an AppCompat page whose PageProxy finds the page's
 * account (the "userId" of its extras or uri), checks the message SDK's init and the sign-in when
 * the page needs them, and tells the page through onReady once it may load.
 */
public abstract class MessageBaseActivity extends AppCompatActivity {

    public final PageProxy mPageProxy = new PageProxy() {
        @Override
        public void onReady() {
            MessageBaseActivity.this.onReady();
        }

        @Override
        public boolean isLoginRequired() {
            return MessageBaseActivity.this.isLoginRequired();
        }

        @Override
        public Bundle getBundle() {
            return getIntent() == null ? null : getIntent().getExtras();
        }

        @Override
        public Uri getUri() {
            return getIntent() == null ? null : getIntent().getData();
        }

        @Override
        public void finish() {
            MessageBaseActivity.this.finish();
        }

        @Override
        public boolean isFinishing() {
            return MessageBaseActivity.this.isFinishing();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageProxy.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPageProxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPageProxy.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mPageProxy.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPageProxy.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPageProxy.onStop();
    }

    @Override
    protected void onDestroy() {
        mPageProxy.onDestroy();
        super.onDestroy();
    }

    /** The identifier of the page's account. */
    public String getIdentifier() {
        return mPageProxy.getIdentifier();
    }

    /** True for a page that needs a signed-in account and a started message SDK. */
    public boolean isLoginRequired() {
        return false;
    }

    public abstract void onReady();
}
