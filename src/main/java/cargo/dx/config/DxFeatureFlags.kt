/*
 * A single flag whose isEnabled always returns true.
 */
package cargo.dx.config

class DxFeatureFlags {

    companion object {
        fun isEnabled(): Boolean = true
    }
}
