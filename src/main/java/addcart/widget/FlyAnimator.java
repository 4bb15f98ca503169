package addcart.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.util3.ScreenUtil2;

import app.cart.offersync.CartAnimHelper;

import lst.wireless.alibaba.com.cart.R;

/**
 * A animator which makes a picture fly from one point to another
 */
public class FlyAnimator {
  /**
   * Shared default marker, decoded once on first use and then reused by every instance for the
   * life of the process.
   */
  public static Bitmap cachedMarkerBitmap;

  /**
   * Make the default marker fly
   *
   * @param context          A valid context
   * @param startLoc         The start point
   * @param endLoc           The end point
   * @param animationEndCallback Animation's end callback
   */
  public void fly(Activity context, int[] startLoc, int[] endLoc, AnimationEndCallback animationEndCallback) {
    fly(context, startLoc, endLoc, null, animationEndCallback, false);
  }

  /**
   * Make a picture fly
   *
   * @param context          A valid context
   * @param startLoc         The start point
   * @param endLoc           The end point
   * @param animationEndCallback Animation's end callback
   */
  public void flyUrl(Activity context, int[] startLoc, int[] endLoc, String imgUrl, AnimationEndCallback animationEndCallback) {
    // Returns silently on missing locations or an empty URL, so the end callback is never called
    // in that case.
    if (startLoc == null || endLoc == null || TextUtils.isEmpty(imgUrl)) {
      return;
    }
    if (context == null) return;
    TUrlImageView urlImageView = new TUrlImageView(context);
    urlImageView.setImageUrl(imgUrl);
    startFly(context, startLoc, endLoc, animationEndCallback, urlImageView, false);
  }

  /**
   * Make a picture fly
   *
   * @param context          A valid context
   * @param startLoc         The start point
   * @param endLoc           The end point
   * @param bitmap           The bitmap which will be used to fly
   * @param animationEndCallback Animation's end callback
   */
  public void fly(Activity context, int[] startLoc, int[] endLoc, Bitmap bitmap, AnimationEndCallback animationEndCallback, boolean isShrink) {

    // With no bitmap given, the shared marker is used, decoding it from resources only the first
    // time.
    if (bitmap == null) {
      if (cachedMarkerBitmap == null) {
        cachedMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.addanim_marker);
      }
      bitmap = cachedMarkerBitmap;
    }

    if (startLoc == null || endLoc == null) {
      return;
    }
    if (context == null) return;

    TUrlImageView imgPicture = new TUrlImageView(context);
    imgPicture.setImageBitmap(bitmap);

    startFly(context, startLoc, endLoc, animationEndCallback, imgPicture, isShrink);
  }

  /**
   * Make a picture fly with scale down effect
   */
  public void flyUrlShrink(final Activity context, final int[] startLoc, final int[] endLoc, String imgUrl, final AnimationEndCallback animationEndCallback) {
    if (startLoc == null || endLoc == null || TextUtils.isEmpty(imgUrl)) {
      return;
    }
    if (context == null) return;
    TUrlImageView urlImageView = new TUrlImageView(context);
    urlImageView.setImageUrl(imgUrl);
    startFly(context, startLoc, endLoc, animationEndCallback, urlImageView, true);
  }

  /**
   * Adds the picture to the window's decor view at startLoc, moves it along a curve to endLoc over
   * 400 ms, then removes it. If the activity class is blacklisted, nothing is added and the end
   * callback is never called. startLoc and endLoc are [x, y] pairs; only indices 0 and 1 are read.
   */
  public final void startFly(final Activity context, final int[] startLoc, final int[] endLoc, final AnimationEndCallback animationEndCallback, final TUrlImageView imgPicture, final boolean isShrink) {
    String className = context.getClass().getName();
    if(CartAnimHelper.isInBlackList(className)){
      return;
    }
      imgPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
    final ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
    // The view is positioned only through its left and top margins, both here and on every frame
    // below.
    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
    mlp.leftMargin = startLoc[0];
    mlp.topMargin = startLoc[1];
    decorView.addView(imgPicture, mlp);
    // Quadratic Bezier curve from the start point to the end point
    float startx = startLoc[0];
    float starty = startLoc[1];

    float endx = endLoc[0];
    float endy = endLoc[1];

    final Path mPath = new Path();
    mPath.moveTo(startx, starty);
    // When the two points are within 30dp horizontally, the control point equals the start, so the
    // path is a plain line. Otherwise the control point sits at the horizontal midpoint, 50dp
    // below the start when moving up and 50dp above it when moving down. For example, start (100,
    // 800) and end (500, 200) give a control point of (300, 800 + 50dp).
    if (Math.abs(startx - endx) <= ScreenUtil2.dpToPx(30)) {
      mPath.quadTo(startx, starty, endx, endy);
    } else {
      if (starty > endy) {
        mPath.quadTo((startx + endx) / 2, starty + ScreenUtil2.dpToPx(50), endx, endy);
      } else {
        mPath.quadTo((startx + endx) / 2, starty - ScreenUtil2.dpToPx(50), endx, endy);
      }
    }

    final PathMeasure pathMeasure = new PathMeasure(mPath, false);
    // Animates the distance travelled along the path rather than a coordinate, so with the linear
    // interpolator the speed along the curve is constant.
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
    valueAnimator.setDuration(400);

    final float[] pos = new float[2];
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Converts the distance into a point on the path; the tangent is not needed.
        pathMeasure.getPosTan(value, pos, null);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imgPicture.getLayoutParams();
        mlp.leftMargin = (int) pos[0];
        mlp.topMargin = (int) pos[1];
        imgPicture.setLayoutParams(mlp);
       //prevent dividing by zero
       if(pathMeasure.getLength()!=0 && isShrink){
         // Scale falls from 1 at the start to 0 at the end. Halfway along the path it is 0.5.
         float ratio = 1.0f - value / pathMeasure.getLength();
         imgPicture.setScaleX(ratio);
         imgPicture.setScaleY(ratio);
       }
      }

    });
    valueAnimator.start();
    // The view is removed and the callback invoked only in onAnimationEnd; the other callbacks do
    // nothing.
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        decorView.removeView(imgPicture);
        if (animationEndCallback != null) animationEndCallback.onAnimationEnd();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  // Callback invoked after the fly animation ends
  public interface AnimationEndCallback {
    void onAnimationEnd();
  }
}
