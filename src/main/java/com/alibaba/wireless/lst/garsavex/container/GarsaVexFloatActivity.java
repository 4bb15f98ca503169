/*
 * Shows a GarsaVexFragment as a floating panel over a transparent window, sized from launch
 * parameters and animated in and out. onCreate reads a JSON params object from the intent and can
 * make a tap on the root view close the page. It adds or reuses the fragment, then sets the
 * container's width, height and side margins. The panel slides up while a mask fades in; finish
 * plays the reverse and calls the real finish only once the slide-out ends.
 */
package com.alibaba.wireless.lst.garsavex.container;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.garsavex.R;
import com.taobao.android.dinamic.property.ScreenTool;

import app.garsavex.host.IntentUtils;

/**
 * 浮层样式的TinyUI页面
 */
public class GarsaVexFloatActivity extends GarsaVexBaseActivity {

  public static final String TAG = "GarsaVex";

  public String mPath;
  public GarsaVexFragment mGarsaVexFragment;

  /**
   * Keys read from the intent params. Width, height and margins go through ScreenTool.getPx, scale
   * height is a whole-number percent of the display height, and the touch-outside key acts only
   * when its value is the string "true".
   */
  public static final String KEY_WIDTH = "garsavex_width";
  public static final String KEY_HEIGHT = "garsavex_height";
  public static final String KEY_SCALE_HEIGHT = "garsavex_scale_height";
  public static final String KEY_MARGIN_LEFT = "garsavex_margin_left";
  public static final String KEY_MARGIN_RIGHT = "garsavex_margin_right";
  public static final String KEY_CANCELED_TOUCH_OUTSIDE = "garsavex_canceled_touch_outside";

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mGarsaVexFragment != null) {
      mGarsaVexFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Returns the integer under key, or 0 when params is null, the value is empty or it does not
   * parse; for example "12" gives 12 and "12dp" gives 0.
   */
  private int getIntValue(JSONObject params, String key) {
    if (params == null) {
      return 0;
    }
    String val = params.getString(key);
    if (!TextUtils.isEmpty(val)) {
      try {
        return Integer.parseInt(val);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return 0;
  }

  /**
   * Converts a raw param value, which is null for a missing key, to pixels with ScreenTool,
   * passing 0 as its third argument.
   */
  private int getPx(Object value) {
    return ScreenTool.getPx(this, value, 0);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.tiny_activity_page_float);
    // Color.alpha(0) evaluates to 0, a fully transparent color, so the calling screen stays
    // visible around the panel.
    getWindow().getDecorView().setBackgroundColor(Color.alpha(0));

    JSONObject params = IntentUtils.getParamsFromIntent(getIntent());

    // Only the exact string "true" enables closing on an outside tap; finish() then runs the close
    // animation instead of closing at once.
    if (params != null && "true".equals(params.getString(KEY_CANCELED_TOUCH_OUTSIDE))) {
      findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          finish();
        }
      });
    }

    // On recreation the restored fragment is reused; otherwise a new one gets the intent path and
    // this params object, before params may be swapped for an empty one below.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (fragment instanceof GarsaVexFragment) {
      mGarsaVexFragment = (GarsaVexFragment) fragment;
    } else {
      mPath = IntentUtils.getPathFromIntent(getIntent());
      mGarsaVexFragment = GarsaVexFragment.newInstance(mPath, params);
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.fragment_container, mGarsaVexFragment);
      ft.commitAllowingStateLoss();
    }

    View container = findViewById(R.id.layout_container);
    // The cast assumes the container's parent supplies margin-capable layout params. When none are
    // set yet, match-parent params are created and attached so the sizes below have an object to
    // write to.
    ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
    if (contentParams == null) {
      contentParams = new ViewGroup.MarginLayoutParams(
        ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
      container.setLayoutParams(contentParams);
    }

    // params may be null when the intent carries no parameters, so fall back to an empty object.
    if (params == null) {
      params = new JSONObject();
    }
    int width = getPx(params.get(KEY_WIDTH));
    int height = getPx(params.get(KEY_HEIGHT));
    contentParams.leftMargin = getPx(params.get(KEY_MARGIN_LEFT));
    contentParams.rightMargin = getPx(params.get(KEY_MARGIN_RIGHT));

    // A width of 0 or less keeps the layout's own width.
    if (width > 0) {
      contentParams.width = width;
    }
    if (height > 0) {
      contentParams.height = height;
    } else {
      // With no positive explicit height, the height is a percent of the display height, 70 by
      // default. On a 2000px-tall display "50" gives 1000px, and a missing or unparsable value
      // gives 1400px.
      Display display = getWindowManager().getDefaultDisplay();
      Point screenPoint = new Point();
      display.getSize(screenPoint);
      String scaleHeightStr = params.getString(KEY_SCALE_HEIGHT);
      if (TextUtils.isEmpty(scaleHeightStr)) {
        scaleHeightStr = "70";
      }
      int scaleHeight = 70;
      try {
        scaleHeight = Integer.parseInt(scaleHeightStr);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Dividing by 100.f keeps the fraction, so 55 becomes 0.55 rather than the 0 that integer
      // division would give.
      float scaleH = scaleHeight / 100.f;
      contentParams.height = (int) (screenPoint.y * scaleH);
    }

    // The mask and the slide-in start only when the container is not yet visible.
    if (container.getVisibility() != View.VISIBLE) {
      showMaskLayer();

      container.setVisibility(View.VISIBLE);
      Animation anim = getOpenAnimation();
      container.startAnimation(anim);
    }
  }

  @Override
  public void finish() {
    View container = findViewById(R.id.layout_container);
    if (container != null) {
      hideMaskLayer();

      Animation anim = getCloseAnimation();
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Calls the superclass finish directly, because this.finish() would start the close
          // animation again. The zero transition resources turn off the system exit animation,
          // since the slide-out has already played.
          GarsaVexFloatActivity.super.finish();
          overridePendingTransition(0, 0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      container.startAnimation(anim);
    }
  }

  /**
   * The mask fades in over 400 ms, longer than the 300 ms slide-in of the panel.
   */
  private void showMaskLayer() {
    Animation anim = new AlphaAnimation(0, 1);
    anim.setDuration(400);

    View bk = findViewById(R.id.bk);
    bk.setVisibility(View.VISIBLE);
    bk.startAnimation(anim);
  }

  private void hideMaskLayer() {
    Animation anim = new AlphaAnimation(1, 0);
    anim.setDuration(200);
    // fillAfter holds the mask at alpha 0 after its 200 ms fade, so it does not pop back before
    // the 300 ms slide-out ends and the activity closes.
    anim.setFillAfter(true);

    View bk = findViewById(R.id.bk);
    bk.startAnimation(anim);
  }

  /**
   * Y values are fractions of the container's own height, so 1 to 0 slides it up from one full
   * height below its resting place. The close animation runs 0 to 1, the reverse.
   */
  private Animation getOpenAnimation() {
    return getTranslateAnimation(0.f, 0.f, 1.f, 0.f);
  }

  private Animation getCloseAnimation() {
    return getTranslateAnimation(0.f, 0.f, 0.f, 1.f);
  }

  /**
   * Builds a 300 ms decelerating translation whose four coordinates are all relative to the
   * animated view's own size.
   */
  private Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY) {
    Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
      fromX, Animation.RELATIVE_TO_SELF,toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    translateAnimation.setDuration(300);
    translateAnimation.setInterpolator(new DecelerateInterpolator());
    return translateAnimation;
  }
}
