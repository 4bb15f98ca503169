package lnn.setting;

import lnn.compoment.LNNBusinessLicenseComponent;
import lnn.entity.PicQualityEdgeOut;

/**
 * The result a scene answers with while its remote config degrades it (the model is not run):
 * each scene's passing result, so the user is not held up by a switched-off check.
 */
public class DefaultResultForSceneDegrade {

    /**
     * Picture quality answers index 0 (good picture), the business licence answers LICENSE, and the
     * cargo scene, like any unknown scene, answers null, which its caller takes as "no model result".
     */
    public static Object getDefaultResultForSceneDegrade(String sceneName) {
        if ("Meldenix_Pic_Quality".equals(sceneName)) {
            PicQualityEdgeOut out = new PicQualityEdgeOut();
            out.index = 0;
            return out;
        }
        if ("BusinessLicense".equals(sceneName)) {
            return LNNBusinessLicenseComponent.Result.LICENSE;
        }
        return null;
    }
}
