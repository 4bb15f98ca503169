/*
 * A lazily created shared helper that scans a list of promotion or trade mode models and returns
 * the first one whose selected flag is set. It returns null when the list is empty or when no
 * model is selected.
 */
package placeorder.selection;

import androidx.annotation.Nullable;

import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.placeorder.model.PromotionAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;

import java.util.ArrayList;

public class SelectedModelFinder {

    public static SelectedModelFinder instance;

    public static SelectedModelFinder getInstance() {
        if (instance == null) {
            instance = new SelectedModelFinder();
        }
        return instance;
    }

    @Nullable
    public PromotionAdaptModel getSelectedPromotion(ArrayList<PromotionAdaptModel> models) {
        if (CollectionUtils.isEmptyCollection(models)) {
            return null;
        }
        // Only the first selected model is returned, so for models A(false), B(true), C(true) the
        // result is B and C is never looked at.
        for (PromotionAdaptModel model : models) {
            if (model.selected) {
                return model;
            }
        }
        return null;
    }

    public TradeModeAdaptModel getSelectedTradeMode(ArrayList<TradeModeAdaptModel> models) {
        if (CollectionUtils.isEmptyCollection(models)) {
            return null;
        }
        // The same first-match scan as for promotions: an empty list or a list with nothing
        // selected gives null.
        for (TradeModeAdaptModel model : models) {
            if (model.selected) {
                return model;
            }
        }

        return null;
    }
}
