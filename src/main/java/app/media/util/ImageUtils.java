/*
 * Static helpers for shelf images and bitmaps. Two methods walk a ShelfModel's nested image lists,
 * either turning the ossObjectKey values into JSON with the nesting kept or counting every image.
 * Others scale or rotate a Bitmap through a Matrix into a new bitmap, and one converts dp to
 * pixels with the display density.
 */
package app.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ImageModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    /**
     * Keeps the group structure, so groups [a,b] and [c] become [["a","b"],["c"]], and an empty
     * group becomes [].
     */
    public static String toJsonKeys(ShelfModel shelfModel){
        ArrayList<ArrayList<ImageModel>> arrArrImages = shelfModel.arrArrImageList;
        List<List<String >> arrArrKeys = new ArrayList<>();
        for (int i =0;i<arrArrImages.size();i++){
            ArrayList<ImageModel> arrImageList = arrArrImages.get(i);
            ArrayList<String > keys = new ArrayList<>();
            for (int j = 0;j<arrImageList.size();j++){
                ImageModel imageModel = arrImageList.get(j);
                keys.add(imageModel.ossObjectKey);
            }
            arrArrKeys.add(keys);
        }
        return JSON.toJSONString(arrArrKeys);
    }

    /**
     * Adds up the sizes of the inner lists; for example, groups of 2 and 1 images give 3.
     */
    public static int countImages(ShelfModel shelfModel){
        ArrayList<ArrayList<ImageModel>> arrArrImages = shelfModel.arrArrImageList;
        int count = 0;
        for (int i =0;i<arrArrImages.size();i++){
            ArrayList<ImageModel> arrImageList = arrArrImages.get(i);
            for (int j = 0;j<arrImageList.size();j++){
                count++;
            }
        }
        return count;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        // A zero target in either dimension returns null instead of dividing toward a zero or
        // infinite scale.
        if (targetWidth == 0){
            return null;
        }
        if (targetHeight == 0){
            return null;
        }
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        float sx = targetWidth / oldWidth;
        float sy = targetHeight / oldHeight;
        // Uses the larger of the two ratios, so the result covers both targets and may exceed one
        // of them. For example, 1000x500 toward 500x500 gives sx 0.5 and sy 1.0, so scale 1.0
        // keeps 1000x500.
        float scale = sx > sy ? sx : sy;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
                oldHeight, matrix, false);
        return resizedBitmap;
    }

    public static int dpToPx(int dp, Context context){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel; for example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * scale + 0.5);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // A 90 or 270 degree rotation swaps the output's width and height; filtering is on, so
        // non-right angles are smoothed.
        matrix.setRotate(degrees);
        // 使用rotate生成新bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
                oldHeight, matrix, true);
        return resizedBitmap;
    }
}
