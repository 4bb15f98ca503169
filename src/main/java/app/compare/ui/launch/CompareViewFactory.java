/*
 * Picks the comparison callback. It returns InboundCompareHelper only when params has scene
 * "inbound", and PriceCompareHelper otherwise, including when params is null.
 */
package app.compare.ui.launch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

public class CompareViewFactory {

    public static CompareCallback<Boolean> create(Activity activity, String pageKey, Bundle params){
        // Returning early here means InboundCompareHelper, whose constructor marks params
        // @NonNull, never receives a null bundle from this factory.
        if(params == null){
            return new PriceCompareHelper(activity,pageKey);
        }
        String scene = params.getString("scene");
        if(TextUtils.equals(scene,"inbound")){
            return new InboundCompareHelper(activity,pageKey,params);
        }
        return new PriceCompareHelper(activity,pageKey);
    }
}
