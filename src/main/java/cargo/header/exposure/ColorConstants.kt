/*
 * Two opaque colors, light gray and white, parsed once into ARGB ints.
 */
package cargo.header.exposure

import android.graphics.Color

object ColorConstants {
    val backgroundGray: Int = Color.parseColor("#F2F2F2")

    val white: Int = Color.parseColor("#FFFFFF")
}
