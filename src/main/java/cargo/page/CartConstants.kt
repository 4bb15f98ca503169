@file:JvmName("CartConstants")

package cargo.page

/** Cart page SPM unique ID */
val spmId: String = "a26eq.8275594"

/** Cart page name */
val pageName: String = "Page_LST_ShoppingCart"
