/*
 * Combines a camera fragment and a scrollable image-atlas panel on one full-screen page. Once
 * camera and storage permission are granted, the atlas fragment (multiple or single selection per
 * config) and the camera fragment are added; on denial the page closes with a fade. A
 * TargetBehavior on the scroll view drives the panel. Its scroll callbacks recolor the close
 * button and fade the camera logo, and reaching the end shows the camera toolbar and logs a
 * statistic. Returning to the start hides the toolbar. Close and back both send a cancel
 * broadcast.
 */
package com.taobao.android.pissarro.album;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.behavior.TargetBehavior;
import com.taobao.android.pissarro.album.fragment.CameraFragment;
import com.taobao.android.pissarro.album.fragment.ImageAtlasFragment;
import com.taobao.android.pissarro.album.fragment.MultipleAtlasFragment;
import com.taobao.android.pissarro.album.fragment.SingleAtlasFragment;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.permission.PermissionGainer;
import com.taobao.android.pissarro.util.Utils;

public class ImageMixtureActivity extends AppCompatActivity
        implements View.OnClickListener, TargetBehavior.OnScrollListener {
    static {
        // Set in a static block so AppCompat can inflate vector drawables from resources before
        // any view of this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public CameraFragment mCameraFragment = new CameraFragment();
    /**
     * Stays null until permission is granted and setupFragment runs.
     */
    public ImageAtlasFragment mImageAtlasFragment;

    public TextView mTextViewClose;
    public View mCameraLogoView;

    public TargetBehavior mBehavior;
    public Config mConfig;

    /**
     * Both permissions must be granted before any fragment is added.
     */
    public String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    public ImageMixtureActivity() {
        mConfig = Pissarro.instance().getConfig();
    }

    private void setupFragment() {
        if (mConfig.isMultiple()) {
            mImageAtlasFragment = new MultipleAtlasFragment();
        } else {
            mImageAtlasFragment = new SingleAtlasFragment();
        }

        // Two separate transactions. Allowing state loss avoids the exception a plain commit
        // raises if the permission callback arrives after state is saved.
        getSupportFragmentManager().beginTransaction().add(R.id.image_container, mImageAtlasFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.camera_fragment, mCameraFragment).commitAllowingStateLoss();

        mCameraFragment.setOnAlbumClicklistener(new CameraFragment.OnAlbumClicklistener() {
            @Override
            public void onAlbumClick() {
                // mBehavior is read only when the album entry is clicked, so creating it later in
                // onCreate is still in time even if this listener is set first.
                mBehavior.show();
            }
        });
    }

    private void setupView() {
        mTextViewClose = findViewById(R.id.close);
        mTextViewClose.setOnClickListener(this);

        mCameraLogoView = findViewById(R.id.dismiss_image);
        mCameraLogoView.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the finish() override adds the exit animation. The
        // cancel broadcast is sent afterwards.
        super.onBackPressed();
        Utils.sendCancelBroadcast(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            Utils.sendCancelBroadcast(this);
            finish();
        } else if (id == R.id.dismiss_image) {
            mBehavior.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Light);
        // Window features must be requested before content is set, so this and the fullscreen
        // flags come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_mixture_activity);

        PermissionGainer.buildPermissionTask(this, mPermissions).
                setRationalStr(getString(R.string.pissarro_camera_rational_str)).
                setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        setupFragment();
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        }).execute();

        // Runs whatever the permission outcome, because these views come from the layout, not from
        // the fragments.
        setupView();

        LinearLayout linearLayout = findViewById(R.id.scroll_view);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) linearLayout.getLayoutParams();

        // The second argument is 160dp converted to pixels for the current screen density.
        mBehavior = new TargetBehavior(this, Utils.dp2px(this, 160f));
        params.setBehavior(mBehavior);

        mBehavior.setOnScrollListener(this);
    }

    @Override
    public void onScroll(int top) {
        // The button turns white once top exceeds its own height and gray otherwise.
        if (top > mTextViewClose.getHeight()) {
            mTextViewClose.setTextColor(Color.WHITE);
        } else {
            mTextViewClose.setTextColor(getResources().getColor(R.color.pissarro_gray));
        }

        int targetInitOffset = mBehavior.getTargetInitOffset();
        // Example with targetInitOffset 480: the divisor is 480 / 2 = 240 (integer division). Top
        // 480 gives alpha 1, top 600 gives 1 - 120/240 = 0.5, and top 720 or more gives 0. Only
        // the lower bound is clamped.
        float alpha = Math.max(0, 1 - (top - targetInitOffset) * 1.0f / (targetInitOffset / 2));
        ViewCompat.setAlpha(mCameraLogoView, alpha);
    }

    @Override
    public void onScrollToEnd() {
        mCameraFragment.showToolbar();
        String param = "bizid=" + Pissarro.instance().getConfig().getBizCode();
        // Logs event 2201 with the config's bizid each time the panel reaches its end.
        Pissarro.instance().getStatistic().commitEvent("Page_TaoAlbum", 2201, "Page_TaoAlbum_Show-Shot", null, null, param);
    }

    @Override
    public void onScrollToInit() {
        mCameraFragment.hideToolbar();
    }
}
