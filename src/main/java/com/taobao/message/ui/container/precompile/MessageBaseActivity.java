package com.taobao.message.ui.container.precompile;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the message kit's own pages: an AppCompat page that is told through onReady once it
 * is created (after onCreate has set up its views).
 */
public abstract class MessageBaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onReady();
    }

    public abstract void onReady();
}
