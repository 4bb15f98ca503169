/*
 * Converts dp to pixels by screen density with rounding (density 2.75 and 10 dp give 28 px), and
 * reads the screen's pixel width and height from display metrics, returning 0 when metrics are
 * absent.
 */
package d.c.f.e0.ocr

import android.content.Context
import kotlin.math.roundToInt

object ScreenUtil2 {

    fun dpToPx(context: Context, dp: Float): Int {
        return (context.getResources().getDisplayMetrics().density * dp).roundToInt()
    }

    fun getScreenWidth(cxt: Context): Int {
        val metrics = cxt?.getResources()?.displayMetrics
        return metrics?.widthPixels ?: 0
    }

    fun getScreenHeight(cxt: Context): Int {
        val metrics = cxt?.getResources()?.displayMetrics
        return metrics?.heightPixels ?: 0
    }
}
