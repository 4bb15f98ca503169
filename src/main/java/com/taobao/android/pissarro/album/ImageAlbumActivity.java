/*
 * Shows the album list in a fragment and returns the album the user taps to the caller as the
 * activity result. onCreate keeps a fragment the FragmentManager restored after recreation, and
 * otherwise adds the field's fresh instance. initViews runs after that choice, so the click
 * listener lands on the fragment actually shown. A tap turns the adapter's row into MediaAlbums,
 * puts it under "ALBUM" and finishes with RESULT_OK. Back and cancel finish with RESULT_FIRST_USER
 * and a fade/slide-down exit.
 */
package com.taobao.android.pissarro.album;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.fragment.ImageAlbumFragment;
import com.taobao.android.pissarro.util.Utils;

public class ImageAlbumActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String PUSH_RIGHT_IN = "ddt_slide_in_right";
    public static final String PUSH_LEFT_OUT = "ddt_slide_out_left";


    /**
     * Replaced in onCreate by the restored fragment when there is one, so adapter lookups and the
     * listener target the fragment on screen.
     */
    public ImageAlbumFragment mImageAlbumFragment = new ImageAlbumFragment();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_album_activity);

        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (restored instanceof ImageAlbumFragment) {
            mImageAlbumFragment = (ImageAlbumFragment) restored;
        }

        initViews();

        if (!(restored instanceof ImageAlbumFragment)) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mImageAlbumFragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the result is RESULT_FIRST_USER rather than the default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast relies on the fragment's adapter returning Cursor rows, which
        // MediaAlbums.valueOf then reads.
        Cursor cursor = (Cursor) mImageAlbumFragment.getAdapter().getItem(position);

        MediaAlbums album = MediaAlbums.valueOf(cursor);

        // Reuses the launching intent as the result, so the caller also gets back whatever extras
        // it sent.
        Intent intent = getIntent();
        intent.putExtra("ALBUM", album);
        setResult(RESULT_OK, intent);
        finish();
        // Called after finish() so the animation applies to this exit.
        addPendingTransition(
                Utils.getReflectionAnim(this, PUSH_RIGHT_IN),
                Utils.getReflectionAnim(this, PUSH_LEFT_OUT));
    }

    private void finishActivity() {
        setResult(RESULT_FIRST_USER);
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }

    private void addPendingTransition(int enterAnim, int exitAnim) {
        // If either id is 0, the override is skipped and the default transition stays.
        if (enterAnim == 0 || exitAnim == 0) {
            return;
        }

        super.overridePendingTransition(enterAnim, exitAnim);
    }

    private void initViews() {
        setSupportActionBar(this.<Toolbar>findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        mImageAlbumFragment.setOnItemClickListener(ImageAlbumActivity.this);
    }
}
