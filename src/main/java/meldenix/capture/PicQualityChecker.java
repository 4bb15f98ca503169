/*
 * Decodes a photo and runs it through a synchronous on-device scene, treating a result index of 0
 * as acceptable quality.
 */
package meldenix.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import lnn.center.LNNCenterDefaultImpl;
import lnn.data.LNNDataStream;
import lnn.entity.PicQualityEdgeOut;
import lnn.helper.PicQualityDataCacheConvertUtil;
import lnn.util.LogUtil;

/**
 * Runs the on-device "Meldenix_Pic_Quality" scene on a photo. ensureLoaded() must be called
 * first, or center is null.
 */
public class PicQualityChecker {

    public Context context;

    public LNNCenterDefaultImpl center;

    public PicQualityChecker(Context context) {
        this.context = context;
    }

    public void ensureLoaded() {
        // Repeated calls do nothing. The scene is loaded only once per checker, on the shared
        // instance returned by getInstance.
        if (center != null) {
            return;
        }
        center = LNNCenterDefaultImpl.getInstance(context);
        center.loadScene("Meldenix_Pic_Quality");
    }

    public boolean checkFileQuality(String path) {
        // An empty or null path fails without touching the disk.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return checkBitmapQuality(bitmap);
    }

    /**
     * Never returns null. The result is false when the bitmap is null (for example after a failed
     * decode) or when the scene's output or its payload is missing.
     */
    public Boolean checkBitmapQuality(Bitmap bitmap) {
        if (bitmap != null) {
            long time = System.currentTimeMillis();
            List l  = new LinkedList();
            l.add(PicQualityDataCacheConvertUtil.convertToImageRecognitionEventEntity(bitmap, context));
            LNNDataStream in = new LNNDataStream();
            // The input is a one-element list holding the converted entity. The result comes back
            // in the output stream's in field and is cast to PicQualityEdgeOut.
            in.in = l;
            LNNDataStream out = center.syncProcess(in, "Meldenix_Pic_Quality");

            if (out != null && out.in != null) {
                PicQualityEdgeOut qualityOut = (PicQualityEdgeOut) out.in;
                LogUtil.i("SubmitShelfPresenter", String.valueOf(qualityOut.index));
                // The elapsed time covers both the conversion and the scene processing.
                LogUtil.i("SubmitShelfPresenter", "花费时间:" + (System.currentTimeMillis() - time));
                return (qualityOut.index == 0) ? true : false;
            }
        }
        return false;
    }
}
