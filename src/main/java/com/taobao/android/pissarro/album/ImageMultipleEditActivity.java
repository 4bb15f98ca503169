/*
 * Full-screen host for ImageMultipleEditFragment, built from the launching intent's extras. On
 * first creation it adds a new fragment. After recreation it takes the one the FragmentManager
 * restored instead of adding another. Statistics page properties and name are set in onCreate, and
 * appear/disappear are reported on resume/pause.
 */
package com.taobao.android.pissarro.album;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.fragment.ImageMultipleEditFragment;

import java.util.HashMap;
import java.util.Map;

public class ImageMultipleEditActivity extends AppCompatActivity {
    public ImageMultipleEditFragment mFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Light);
        // Requested before super.onCreate and any content, so no title bar is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // A non-null savedInstanceState means the FragmentManager has already restored the
        // fragment into android.R.id.content, so adding one would stack two.
        if (savedInstanceState == null) {
            mFragment = ImageMultipleEditFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
        } else {
            mFragment = (ImageMultipleEditFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }

        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2116i.11566228");
        map.put("bizid", Pissarro.instance().getConfig().getBizCode());
        Pissarro.instance().getStatistic().updatePageProperties(this, map);
        Pissarro.instance().getStatistic().updatePageName(this, "Page_TaoAlbumEdit");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        Pissarro.instance().getStatistic().pageAppear(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Pissarro.instance().getStatistic().pageDisAppear(this);
    }
}
