/*
 * Saves a bitmap as a JPEG in a fixed folder on external storage and registers it with the system
 * gallery. It also holds one JSON object that one caller can leave for a later caller to pick up.
 */
package barcode.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public class BarcodeImageSaver {

    public static volatile JSONObject pendingData;

    public static void setPendingData(JSONObject data){
        pendingData = data;
    }

    /**
     * Returns the stored object and clears the slot, so a second call returns null until
     * setPendingData runs again.
     */
    public static JSONObject takePendingData(){
        JSONObject data = null;
        if(pendingData != null){
            data = pendingData;
            pendingData = null;
        }
        return data;
    }

    public static String saveBitmapToGallery(Context context, Bitmap bitmap) throws Exception {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lst_saoma_relenish";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file is named after the current time in milliseconds, e.g. 1234567890123.jpg. Two
        // saves within the same millisecond get the same name, and the later one overwrites the
        // file.
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, name);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        // Quality is 90 on the 0–100 JPEG scale. The result is checked only after the stream is
        // closed and the gallery entry is made, and it decides whether the path is returned or an
        // exception is thrown.
        boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.flush();
        fos.close();
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
        if(isSuccess){
            return file.getAbsolutePath();
        }
        throw new Exception("写入文件失败");
    }

}
