package app.bridge;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Builds the file-picking intent of the legacy openFileChooser paths.
 */
public class UrlIntentFactory {

    /**
     * Picks openable content of the accepted type; an empty type accepts any file.
     */
    public static Intent createIntent(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        return intent;
    }
}
