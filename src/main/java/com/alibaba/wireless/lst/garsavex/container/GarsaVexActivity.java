/*
 * Hosts one GarsaVexFragment full-screen and forwards activity results and back presses to it. On
 * first creation it reads the path and params from the launching intent and adds a new fragment to
 * the layout's container. It then sends a tracking event that carries the path. After recreation
 * it reuses the fragment the fragment manager restored, so no second fragment is added and no
 * event is tracked again.
 */
package com.alibaba.wireless.lst.garsavex.container;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.lst.garsavex.R;

import app.base.analytics.api.EventTracker;
import app.garsavex.host.IntentUtils;

import java.util.HashMap;

public class GarsaVexActivity extends GarsaVexBaseActivity {

  public static final String TAG = "GarsaVex";

  public String mPath;
  public GarsaVexFragment mGarsaVexFragment;

  @Override
  public void finalize() throws Throwable {
    super.finalize();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mGarsaVexFragment != null) {
      mGarsaVexFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    if (mGarsaVexFragment != null) {
      // The fragment decides first; a true result means it handled the press, so the activity
      // stays open.
      boolean intercept = mGarsaVexFragment.onBackPressed();
      if (intercept) {
        return;
      }
    }
    super.onBackPressed();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().getDecorView().setSystemUiVisibility(
      View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    setContentView(R.layout.tiny_activity_page);
    getWindow().getDecorView().setBackgroundColor(Color.parseColor("#f5f5f5"));

    // A fragment already in the container means the activity was recreated from saved state;
    // reusing it avoids stacking a second copy. In that case mPath stays null, since it is only
    // read in the else branch.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (fragment instanceof GarsaVexFragment) {
      mGarsaVexFragment = (GarsaVexFragment) fragment;
    } else {
      mPath = IntentUtils.getPathFromIntent(getIntent());
      mGarsaVexFragment = GarsaVexFragment.newInstance(mPath, IntentUtils.getParamsFromIntent(getIntent()));
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.fragment_container, mGarsaVexFragment);
      // commitAllowingStateLoss lets the add run even after state was saved, at the cost that this
      // add may not be restored later.
      ft.commitAllowingStateLoss();

      HashMap<String, String> properties = new HashMap<>();
      properties.put("path", mPath);
      EventTracker.getInstance().track(TAG, properties);
    }
  }
}
