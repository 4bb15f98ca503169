package d.c.f.e0.cart.view

/**
 * 购物车 UI 展示所需的最小状态组合（[viewReady] + [dataReady]）。
 *
 * 两者同时为 true 后，才会触发 TurboX 的展示刷新。
 */
class CartViewState {
    private var viewReady: Boolean = false
    private var dataReady: Boolean = false

    /**
     * Only true once both flags are set; clearing either one blocks the refresh again.
     */
    val isReady: Boolean
        get() = viewReady && dataReady

    fun setViewReady(ready: Boolean) {
        viewReady = ready
    }

    fun setDataReady(ready: Boolean) {
        dataReady = ready
    }
}
