/*
 * Hosts the photo-picking fragment. ImageGalleryFragment is used when the config allows multiple
 * selection and UnityGalleryFragment otherwise, and either one gets the launching intent's extras
 * as arguments. The fragment is added only after storage read permission is granted; on denial a
 * toast shows the rationale text and the screen closes. The page is registered with Pissarro's
 * statistics, appear/disappear are reported on resume/pause, and the back key goes to the
 * fragment. Every finish plays a fade-in/slide-down exit.
 */
package com.taobao.android.pissarro.album;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.fragment.BasicGalleryFragment;
import com.taobao.android.pissarro.album.fragment.ImageGalleryFragment;
import com.taobao.android.pissarro.album.fragment.UnityGalleryFragment;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.permission.PermissionGainer;
import com.taobao.android.pissarro.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageGalleryActivity extends AppCompatActivity {
    public BasicGalleryFragment mFragment;
    public String[] mPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void finish() {
        super.finish();
        // Placed in finish() so every exit path, including the denial branch below, gets the same
        // animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Light);

        super.onCreate(savedInstanceState);

        Config config = Pissarro.instance().getConfig();

        Bundle bundle = getIntent().getExtras();
        // Extras may be absent; an empty Bundle means the fragment's arguments are never null.
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (config.isMultiple()) {
            mFragment = new ImageGalleryFragment();
        } else {
            mFragment = new UnityGalleryFragment();
        }

        mFragment.setArguments(bundle);

        PermissionGainer.buildPermissionTask(this, mPermissions).
                setRationalStr(getString(R.string.pissarro_album_rational_str)).
                setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        // Allowing state loss avoids the exception a plain commit throws when this
                        // callback runs after onSaveInstanceState.
                        getSupportFragmentManager().beginTransaction()
                                .add(android.R.id.content, mFragment).
                                commitAllowingStateLoss();
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ImageGalleryActivity.this, getString(R.string.pissarro_album_rational_str));
                finish();
            }
        }).execute();

        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2116i.11566232");
        map.put("bizid", Pissarro.instance().getConfig().getBizCode());
        Pissarro.instance().getStatistic().updatePageProperties(this, map);
        Pissarro.instance().getStatistic().updatePageName(this, "Page_TaoAlbumAlbum");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed and passed to the fragment, which decides how to leave.
            mFragment.onKeyDown(keyCode);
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
