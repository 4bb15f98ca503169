package cargo.dx.config

object DxConstants {

    /**
     * Getters return fresh references to the same literals, so these act as constants.
     */
    val skuViewType: String
        get() = "lst_cart_sku_view"

    val groupHeaderType: String
        get() = "lst_cart_group_header"

    val activityHeaderType: String
        get() = "lst_cargo_activity_header_item"

    val efficacyCellType: String
        get() = "lst_cart_efficacy_cell"

    val efficacyHeaderType: String
        get() = "lst_cart_efficacy_header"

    val activityPaddingType: String
        get() = "lst_cart_activity_padding_view"

    /**
     * Preference group and key used both to read and to write the cached page config.
     */
    val dxPageConfigType: String
        get() = "lst_dx_page_config"

    val configKey: String
        get() = "config"

}
