/*
 * View callback that gets one image's pass flag and tip, tagged with its grid row and column.
 */
package app.meldenix.quality.view;

import android.util.Pair;

import app.meldenix.mvp.ErrorView;

public interface QualityResultView extends ErrorView {
    void showImageQuality(Pair<Boolean, String> result, final int row, final int column);
}
