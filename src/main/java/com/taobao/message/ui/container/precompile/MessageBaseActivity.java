package com.taobao.message.ui.container.precompile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;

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

    /**
     * The account the page works for: the "identifier" of its intent (an extra, else a query
     * parameter of its link), else the signed-in account's.
     */
    public String getIdentifier() {
        Intent intent = getIntent();
        String identifier = null;
        if (intent != null) {
            identifier = intent.getStringExtra("identifier");
            Uri uri = intent.getData();
            if (TextUtils.isEmpty(identifier) && uri != null && uri.isHierarchical()) {
                identifier = uri.getQueryParameter("identifier");
            }
        }
        return TextUtils.isEmpty(identifier) ? TaoIdentifierProvider.getIdentifier() : identifier;
    }
}
