/*
 * Full-screen camera screen that first asks for storage-read and camera permissions, attaching the
 * camera fragment only once they are granted and closing with a fade if they are denied. After
 * setup, the fragment's album button opens the gallery for a result. Any successful result under
 * request code 134 or 137 ends this activity with RESULT_OK, passing the outcome on to whoever
 * started it. Opening the gallery slides up from the bottom, and finishing slides this screen back
 * down.
 */
package com.taobao.android.pissarro.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.ImageGalleryActivity;
import com.taobao.android.pissarro.album.fragment.CameraFragment;
import com.taobao.android.pissarro.permission.PermissionGainer;
import com.taobao.android.pissarro.util.Utils;

public class CameraActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads, so vector drawables can be inflated from resources
        // before any instance builds its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Created with the activity but added to the window only in setup, so no camera UI appears
     * before permission is granted.
     */
    public CameraFragment mCameraFragment = new CameraFragment();
    public String[] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    private void setup() {
        // The fragment fills android.R.id.content, so no layout is set for this activity. Allowing
        // state loss lets the commit go ahead even if the activity's state has already been saved,
        // where a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mCameraFragment)
                .commitAllowingStateLoss();
        mCameraFragment.setOnAlbumClicklistener(new CameraFragment.OnAlbumClicklistener() {
            @Override
            public void onAlbumClick() {
                Intent intent = new Intent(CameraActivity.this, ImageGalleryActivity.class);
                intent.putExtra("FROM_CAMERA", true);
                // Code 134 is checked in onActivityResult, so a successful gallery pick closes
                // this screen too.
                startActivityForResult(intent, 134);
                overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
            }
        });
        mCameraFragment.showToolbar();
        mCameraFragment.showCloseButton();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so that the exit of every finish call, including those from
        // results and back presses, uses the slide-down transition.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 134: gallery picked, 137: capture applied from preview
        if (resultCode == RESULT_OK && (requestCode == 134
                || requestCode == 137)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel broadcast is sent after the superclass has handled the back press.
        Utils.sendCancelBroadcast(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Dracula);
        // Window features must be requested before super.onCreate and before any content is added,
        // or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        PermissionGainer.buildPermissionTask(this, mPermissions)
                .setRationalStr(getString(R.string.pissarro_camera_rational_str))
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        setup();
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Passing 0 gives no enter animation for the screen underneath, only a
                        // fade-out of this one.
                        overridePendingTransition(0, android.R.anim.fade_out);
                    }
                })
                .execute();
    }
}
