/*
 * Encodes bitmaps to JPEG files and decodes images at reduced size. Both decode methods run
 * BitmapFactory twice: a bounds-only pass fills the options' outWidth and outHeight,
 * calculateInSampleSize turns those into a power-of-two inSampleSize, and a second pass decodes
 * the pixels. decodeCropped then cuts out a centred region whose size is a fraction of each side.
 */
package d.c.f.e0.ocr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Bitmap编解码工具
 */

object BitmapUtil2 {

    @Throws(IOException::class)
    fun saveJpeg(bm: Bitmap, file: File) {
        saveJpegWithQuality(bm, file, 100)
    }

    @Throws(IOException::class)
    fun saveJpegWithQuality(bm: Bitmap, file: File, quality: Int) {
        // 压缩质量，不在1~99之间时取100
        val finalQuality = if (1 > quality || 99 < quality) 100 else quality
        // The whole JPEG is built in memory first and then written in one go; FileOutputStream
        // truncates any existing file, and use closes the stream even when write throws.
        val baos = ByteArrayOutputStream()
        // 质量压缩方法，100表示不压缩，0表示压缩到最小。把压缩后的数据存到baos中
        bm.compress(Bitmap.CompressFormat.JPEG, finalQuality, baos)

        // 是新建一个文件进行存储
        FileOutputStream(file).use { bos ->
            bos.write(baos.toByteArray())//将bitmap压缩后的bitmap数据写入输出流
            bos.flush()
        }
    }

    fun decodeSampledFile(s: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (TextUtils.isEmpty(s) || reqWidth <= 0 || reqHeight <= 0) {
            return null
        }
        val bitmapOptions = BitmapFactory.Options()
        // 仅仅解码边界尺寸
        bitmapOptions.inJustDecodeBounds = true
        // 读取图片长宽
        BitmapFactory.decodeFile(s, bitmapOptions)
        // 计算inSampleSize
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, reqWidth, reqHeight)
        // Must be reset, or the second decode would again return no pixels.
        bitmapOptions.inJustDecodeBounds = false

        return BitmapFactory.decodeFile(s, bitmapOptions)
    }

    fun decodeCropped(
        bs: ByteArray?,
        reqWidth: Int,
        reqHeight: Int,
        ratioX: Float,
        ratioY: Float
    ): Bitmap? {
        if (bs == null || reqWidth <= 0 || reqHeight <= 0) {
            return null
        }
        val bitmapOptions = BitmapFactory.Options()
        // 仅仅解码边界尺寸
        bitmapOptions.inJustDecodeBounds = true
        // 读取图片长宽
        BitmapFactory.decodeByteArray(bs, 0, bs.size, bitmapOptions)
        // 计算inSampleSize
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, reqWidth, reqHeight)
        bitmapOptions.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size, bitmapOptions) ?: return null
        // ratioX applies to the shorter side and ratioY to the longer, so the crop keeps its shape
        // in either orientation: portrait 1000x2000 with ratioX 0.8 and ratioY 0.5 gives x=100,
        // y=500, 800x1000, while landscape 2000x1000 gives x=500, y=100, 1000x800.
        return if (bitmap.width < bitmap.height) {
            Bitmap.createBitmap(
                bitmap,
                ((1f - ratioX) * bitmap.width / 2).toInt(),
                ((1f - ratioY) * bitmap.height / 2).toInt(),
                (ratioX * bitmap.width).toInt(),
                (ratioY * bitmap.height).toInt()
            )
        } else {
            Bitmap.createBitmap(
                bitmap,
                ((1f - ratioY) * bitmap.width / 2).toInt(),
                ((1f - ratioX) * bitmap.height / 2).toInt(),
                (ratioY * bitmap.width).toInt(),
                (ratioX * bitmap.height).toInt()
            )
        }
    }

    // 计算压缩倍数
    private fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
    ): Int {
        // 原始宽高
        val rawHeight = Math.min(options.outHeight, options.outWidth)
        // Sides are compared by length rather than as width and height: the longer raw side is
        // checked against reqHeight and the shorter against reqWidth.
        val rawWidth = Math.max(options.outHeight, options.outWidth)
        var inSampleSize = 1

        if (rawWidth > reqHeight || rawHeight > reqWidth) {
            // 宽高的一半
            val halfRawWidth = rawWidth / 2
            val halfRawHeight = rawHeight / 2

            // 不断除2保证压缩倍数是2的次幂，使得取的宽高的一半都大于请求的宽高
            while (halfRawWidth / inSampleSize >= reqHeight && halfRawHeight / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
