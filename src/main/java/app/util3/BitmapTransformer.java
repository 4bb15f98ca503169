package app.util3;

import android.graphics.Bitmap;

/**
 * 图片变换基类
 */
public abstract class BitmapTransformer {

    /**
     * 图片变换
     * @param sourceBitmap 源图片
     * @return 处理完的图片
     */
    public abstract Bitmap transform(Bitmap sourceBitmap);
}
