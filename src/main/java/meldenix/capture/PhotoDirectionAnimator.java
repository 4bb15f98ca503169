/*
 * Works out, for the photo at (row, col) in a grid of file paths, which way the capture moved and
 * which earlier photo lies next to it, then slides an ImageView to match. Even rows are read left
 * to right and odd rows right to left. A photo at the start of its row (the edge column, or next
 * to an empty path) counts as a turn down from the previous row. getAdjacentBitmap combines
 * getDirection with getBitmapAt and decodes the file from disk on every call. showWithAnimation
 * uses the static offsetRatio, which is shared by all callers.
 */
package meldenix.capture;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.wireless.lst.snapshelf.takephoto.TakePhotoDirectionRecorder;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectionAnimator {

    /**
     * Fraction of the view's measured width or height used as the slide distance when the view has
     * no translation yet. Changing it through setOffsetRatio affects every later animation.
     */
    public static float offsetRatio = 0.8f;

    public static void setOffsetRatio(float offsetRatio) {
        PhotoDirectionAnimator.offsetRatio = offsetRatio;
    }

    /**
     * Returns null for the very first photo (row 0, start of row), for UNKNOWN, and when the
     * neighbour lies beyond the row list or row length.
     */
    public static Bitmap getAdjacentBitmap(List<ArrayList> photoDeque, int row, int col) {
        TakePhotoDirectionRecorder.Direction direction = getDirection(photoDeque, row, col);
        if (direction == TakePhotoDirectionRecorder.Direction.LEFTMOST_TO_RIGHT) {
            return row == 0 ? null : getBitmapAt(photoDeque, row - 1, col);

        } else if (direction == TakePhotoDirectionRecorder.Direction.LEFT_TO_RIGHT) {
            return getBitmapAt(photoDeque, row, col - 1);

        } else if (direction == TakePhotoDirectionRecorder.Direction.RIGHTMOST_TO_LEFT) {
            // A RIGHTMOST_TO_LEFT result only comes from an odd row, so row is at least 1 and row
            // - 1 is a valid index.
            return getBitmapAt(photoDeque, row - 1, col);

        } else if (direction == TakePhotoDirectionRecorder.Direction.RIGHT_TO_LEFT) {
            // Odd rows are shot right to left, so the photo taken just before this one sits at col
            // + 1.
            return getBitmapAt(photoDeque, row, col + 1);

        } else {
            return null;
        }
    }

    /**
     * Example: with row 2 = ["", "a.jpg"] and col 1, the empty entry at col 0 gives
     * LEFTMOST_TO_RIGHT. With row 1 of size 3, col 2 gives RIGHTMOST_TO_LEFT, and col 1 with a
     * non-empty entry at col 2 gives RIGHT_TO_LEFT.
     */
    public static TakePhotoDirectionRecorder.Direction getDirection(List<ArrayList> photoDeque, int row, int col) {
        if (photoDeque == null) {
            return TakePhotoDirectionRecorder.Direction.UNKNOWN;
        }
        if (photoDeque.size() <= row) {
            return TakePhotoDirectionRecorder.Direction.UNKNOWN;
        }

        ArrayList item = photoDeque.get(row);

        if (row % 2 == 0) {
            // The entries are cast to CharSequence, so the rows are expected to hold path strings.
            if (col == 0 || (TextUtils.isEmpty((CharSequence)item.get(col - 1)))) {
                return TakePhotoDirectionRecorder.Direction.LEFTMOST_TO_RIGHT;
            } else {
                return TakePhotoDirectionRecorder.Direction.LEFT_TO_RIGHT;
            }
        } else {
            if (col == item.size() - 1 || (TextUtils.isEmpty((CharSequence)item.get(col + 1)))) {
                return TakePhotoDirectionRecorder.Direction.RIGHTMOST_TO_LEFT;
            } else {
                return TakePhotoDirectionRecorder.Direction.RIGHT_TO_LEFT;
            }
        }
    }

    public static Bitmap getBitmapAt(List<ArrayList> photoDeque, int row, int col) {
        if (photoDeque == null) {
            return null;
        }
        if (photoDeque.size() <= row) {
            return null;
        }

        ArrayList item = photoDeque.get(row);
        if (item.size() > col) {
            // Decodes the full image from disk. If the file cannot be decoded, BitmapFactory
            // returns null.
            return BitmapFactory.decodeFile((String)item.get(col));
        } else {
            return null;
        }
    }

    public static void showWithAnimation(ImageView iv, Bitmap bitmap, TakePhotoDirectionRecorder.Direction direction,
                                         boolean isMarkStart, AnimatorListenerAdapter listener) {
        iv.setVisibility(View.VISIBLE);
        iv.setImageBitmap(bitmap);
        AnimatorSet set = new AnimatorSet();
        // The translations are truncated to int. A non-zero current offset is reused as the end
        // value, so a view that is already shifted animates from 0 back to that offset.
        int curTranslateX = (int) iv.getTranslationX();
        int curTranslateY = (int) iv.getTranslationY();

        if (direction == TakePhotoDirectionRecorder.Direction.LEFT_TO_RIGHT) {
            iv.setTranslationY(0);
            // When there is no current offset, the view moves left by offsetRatio × width.
            // Example: width 1000 and ratio 0.8 give an end value of -800 (RIGHT_TO_LEFT gives
            // +800).
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(iv, "translationX", new float[]{0, (curTranslateX != 0) ? curTranslateX : (int) (- offsetRatio * iv.getMeasuredWidth())});
            animatorX.setDuration(500);
            set.play(animatorX);

        } else if (direction == TakePhotoDirectionRecorder.Direction.RIGHT_TO_LEFT) {
            iv.setTranslationY(0);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(iv, "translationX", new float[]{0, (curTranslateX != 0) ? curTranslateX : (int) (offsetRatio * iv.getMeasuredWidth())});
            animatorX.setDuration(500);
            set.play(animatorX);

        } else if (direction == TakePhotoDirectionRecorder.Direction.LEFTMOST_TO_RIGHT) {
            iv.setTranslationX(0);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv, "translationY", new float[]{0, (curTranslateY != 0) ? curTranslateY : (int) (- offsetRatio * iv.getMeasuredHeight())});
            animatorY.setDuration(500);
            // playSequentially with a single animator behaves like play.
            set.playSequentially(animatorY);

        } else {
            // This branch also catches RIGHTMOST_TO_LEFT, UNKNOWN and any other value, with the
            // same upward slide. Example: height 500 and ratio 0.8 give -400.
            iv.setTranslationX(0);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv, "translationY", new float[]{0, (curTranslateY != 0) ? curTranslateY : (int) (- offsetRatio * iv.getMeasuredHeight())});
            animatorY.setDuration(500);
            set.playSequentially(animatorY);
        }

        // The listener is attached before start, so it also receives the start event.
        set.addListener(listener);
        set.start();
    }
}
