/*
 * Holds fixed string identifiers: six view-type names exposed as static getters for Java callers,
 * plus the preference group and key that DxPageCache uses for the cached page config.
 */
package cargo.dx.config

object DxConstants {

    @JvmStatic val skuViewType: String
        get() = "lst_cart_sku_view"

    @JvmStatic val groupHeaderType: String
        get() = "lst_cart_group_header"

    @JvmStatic val activityHeaderType: String
        get() = "lst_cargo_activity_header_item"

    @JvmStatic val efficacyCellType: String
        get() = "lst_cart_efficacy_cell"

    @JvmStatic val efficacyHeaderType: String
        get() = "lst_cart_efficacy_header"

    @JvmStatic val activityPaddingType: String
        get() = "lst_cart_activity_padding_view"

    /**
     * dxPageConfigType and configKey together address the stored config: LocalConfigLoader reads
     * it and ConfigParser writes it.
     */
    val dxPageConfigType: String
        get() = "lst_dx_page_config"

    val configKey: String
        get() = "config"

}
