package app.config.orange2

import com.taobao.orange.OrangeConfig

/**
 * Whether the uone switch in the Orange config is on; on by default.
 */
object UoneSwitch {
    @JvmStatic
    fun isUoneSwitchOn(): Boolean {
        // String compare means only the exact value "true" turns it on; a missing value falls back to
        // "true".
        return "true" == OrangeConfig.getInstance().getConfig("lst_uone_config", "uone_switch", "true")
    }
}
