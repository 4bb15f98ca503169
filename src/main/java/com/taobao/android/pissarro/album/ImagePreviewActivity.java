/*
 * Hosts ImagePreviewFragment in the content area, built from the intent extras. The back key goes
 * to the fragment's onBackPressed. Statistics page name and properties are set on create, and
 * appear/disappear are reported on resume/pause.
 */
package com.taobao.android.pissarro.album;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.fragment.ImagePreviewFragment;

import java.util.HashMap;
import java.util.Map;

public class ImagePreviewActivity extends AppCompatActivity {
    public ImagePreviewFragment mFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Light);

        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // Reuses the fragment only if state was saved and the content slot really holds an
        // ImagePreviewFragment. In every other case a new one is created and added.
        if (savedInstanceState != null && getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof ImagePreviewFragment) {
            mFragment = (ImagePreviewFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
        } else {
            mFragment = ImagePreviewFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment
            ).commitAllowingStateLoss();
        }

        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2116i.11566225");
        map.put("bizid", Pissarro.instance().getConfig().getBizCode());
        Pissarro.instance().getStatistic().updatePageProperties(this, map);
        Pissarro.instance().getStatistic().updatePageName(this, "Page_TaoAlbumPreview");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and not passed to super, so leaving is handled through the
        // fragment's onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFragment.onBackPressed();
            return true;
        }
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
