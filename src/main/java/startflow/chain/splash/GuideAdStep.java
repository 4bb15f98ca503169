/*
 * Activity step that opens StartFlowItemGuideActivity with an image asset path and, when given, a
 * background image, both taken from subclass hooks.
 */
package startflow.chain.splash;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.lst.startflow.activity.StartFlowItemGuideActivity;

import startflow.chain.ActivityStep;

public abstract class GuideAdStep extends ActivityStep {

    protected abstract String getImageAssetsPath();

    protected String getBackgroundImage() {
        return null;
    }

    protected boolean shouldSkip() {
        return false;
    }

    @Override
    protected Intent createIntent(Activity activity) {
        // Returning null makes ActivityStep.start return false, so the chain skips this step when
        // the subclass asks to skip or supplies no image path.
        if (shouldSkip()) {
            return null;
        }
        String imagePath = getImageAssetsPath();
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Intent intent = new Intent(activity.getApplicationContext(), StartFlowItemGuideActivity.class);
        intent.putExtra(StartFlowItemGuideActivity.IMAGE_ASSETS_PATH, imagePath);
        String bgImage = getBackgroundImage();
        if (!TextUtils.isEmpty(bgImage)) {
            intent.putExtra(StartFlowItemGuideActivity.BG_IMAGE_ASSETS_FILE_NAME, bgImage);
        }
        return intent;
    }
}
