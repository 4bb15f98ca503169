/*
 * Finds and opens a camera and chooses its preview and picture sizes. For each size list,
 * applyPreviewAndPictureSize sorts the supported sizes largest first with SizeDescComparator and
 * starts from the largest. It skips sizes whose width lies outside the OcrConfig bounds. It takes
 * the first size whose aspect ratio equals the screen's long-to-short ratio or, failing that, the
 * size closest to it. The chosen sizes are written into the given Camera.Parameters and reported
 * to LicenseTracker; the method itself does not apply them to a camera.
 */
package d.c.f.e0.ocr

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import java.util.Collections
import java.util.Comparator

@Suppress("DEPRECATION")
object CameraUtil {

    // 尺寸由大到小
    private val sizeComparator = CameraUtil.SizeDescComparator()

    /**
     * Orders by width descending, then height descending, so 1920x1080 precedes 1920x720, which
     * precedes 1280x720.
     */
    internal class SizeDescComparator :
        Comparator<Camera.Size> {

        override fun compare(o1: Camera.Size, o2: Camera.Size): Int {
            if (o1.width > o2.width) {
                return -1
            }
            if (o1.width < o2.width) {
                return 1
            }
            if (o1.height > o2.height) {
                return -1
            }
            if (o1.height < o2.height) {
                return 1
            }
            return 0
        }
    }

    fun hasCamera(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    /**
     * Returns the index of the first camera with the requested facing, or -1 when none matches.
     */
    fun findCameraId(frontFacing: Boolean): Int {
        val cameraInfo = Camera.CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()

        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo)
            if (frontFacing && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i
            }
            if (!frontFacing && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i
            }
        }

        return -1
    }

    @Throws(Exception::class)
    fun openCamera(): Camera? {
        val numberOfCameras = Camera.getNumberOfCameras()
        if (numberOfCameras == 0) {
            return null
        }

        val index = findCameraId(false)
        // Falls back to camera 0 when no back-facing camera is found.
        return if (index >= 0 && numberOfCameras > index) Camera.open(index) else Camera.open(0)
    }

    fun applyPreviewAndPictureSize(context: Context, params: Camera.Parameters) {
        // 屏幕的短边和长边
        val screenWidth = ScreenUtil2.getScreenWidth(context)
        val screenHeight = ScreenUtil2.getScreenHeight(context)
        val price = Math.min(screenWidth, screenHeight)
        val long = Math.max(screenWidth, screenHeight)

        val previewSizes = params.supportedPreviewSizes
        Collections.sort(previewSizes, CameraUtil.sizeComparator)
        // Starting from the largest size means that size is kept when no width lies inside the
        // configured range, even though the largest size itself may lie outside it.
        var previewSize = previewSizes[0]
        for (size in previewSizes) {
            if (size.width < OcrConfigLoader.loadOcrConfig().minPreviewWidth || size.width > OcrConfigLoader.loadOcrConfig().maxPreviewWidth) {
                continue
            }

            // 优先选择相同比例的
            if (size.width * price == size.height * long) {
                previewSize = size
                break
            } else {
                val desRatio = long.toFloat() / price
                // Otherwise it keeps whichever of this size and the current pick is nearer to the
                // screen ratio; on a tie the earlier, larger size stays.
                if (Math.abs(size.width.toFloat() / size.height - desRatio) < Math.abs(
                        previewSize.width.toFloat() / previewSize.height - desRatio
                    )
                ) {
                    previewSize = size
                }
            }
        }
        params.setPreviewSize(previewSize.width, previewSize.height)

        val pictureSizes = params.supportedPictureSizes
        Collections.sort(pictureSizes, CameraUtil.sizeComparator)
        var pictureSize = pictureSizes[0]
        for (size in pictureSizes) {
            if (size.width < OcrConfigLoader.loadOcrConfig().minPictureWidth || size.width > OcrConfigLoader.loadOcrConfig().maxPictureWidth) {
                continue
            }

            // 优先选择相同比例的
            if (size.width * price == size.height * long) {
                pictureSize = size
                break
            } else {
                val desRatio = long.toFloat() / price
                if (Math.abs(size.width.toFloat() / size.height - desRatio) < Math.abs(
                        pictureSize.width.toFloat() / pictureSize.height - desRatio
                    )
                ) {
                    pictureSize = size
                }
            }
        }
        params.setPictureSize(pictureSize.width, pictureSize.height)
        LicenseTracker.reportCameraParameters(previewSize, pictureSize)
    }
}
