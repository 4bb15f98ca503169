/*
 * Property key under which exposure hits repeat their spm string.
 */
package cargo.header.exposure

object SpmConstants {
    @JvmStatic val spmKey : String
    get() = "spm-cnt"
}
