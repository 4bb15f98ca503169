/*
 * Maps nullable Booleans to integer column values and back, with -1 standing for null.
 */
package com.taobao.taobao.message.monitor.store

class DBUtil {

    companion object {

        const val INT_FALSE = 0
        const val INT_TRUE = 1
        const val INT_NULL = -1

        fun transform2DBInt(value: Boolean?) : Int {
            return if (value == null) {
                INT_NULL
            } else if (value) {
                INT_TRUE
            } else {
                INT_FALSE
            }
        }

        /**
         * Integers other than -1, 0 and 1 also read back as null.
         */
        fun transformDB2Bool(dbValue: Int) : Boolean? {
            return when (dbValue) {
                INT_NULL -> null
                INT_FALSE -> false
                INT_TRUE -> true
                else -> null
            }
        }
    }
}
