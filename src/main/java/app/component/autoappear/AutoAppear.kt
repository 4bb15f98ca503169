/*
 * Stores the autoAppearOnBind flag in a component model's config, creating the map first when it
 * is null.
 */
package app.component.autoappear

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel

fun ComponentModel.autoAppearOnBind(autoAppear: Boolean) {
    if (config == null) {
        config = HashMap()
    }
    config["autoAppearOnBind"] = autoAppear
}
