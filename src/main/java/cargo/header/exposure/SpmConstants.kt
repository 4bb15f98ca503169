package cargo.header.exposure

object SpmConstants {
    /**
     * Property name under which each exposure hit repeats its spm value.
     */
    val spmKey : String
    get() = "spm-cnt"
}
