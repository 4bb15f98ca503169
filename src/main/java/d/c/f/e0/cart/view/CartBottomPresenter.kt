/*
 * Builds the cart's bottom checkout bar from a TurboX template that is loaded asynchronously into
 * dxBottomView, then updates it by passing small JSON objects to turboxManager.bind. A shared
 * CartViewState decides when the display refreshes. The template callback marks data ready, and
 * setBottomVisibility marks the view ready. turboxManager.onAppear(0) runs only when both are
 * true, so the refresh fires on whichever of the two comes last. Each setter sends only its own
 * keys and can be called at any time. destroy cancels the pending load and releases the manager.
 */
package d.c.f.e0.cart.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.rx.DefaultErrorSubscriber
import cargo.page.CargoPageHelper
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.page.newcargo.turbox.TurboxManager
import rx.Observable
import rx.Subscription

/**
 * 负责“底部结算条”（templateName）的创建 + 数据绑定 + 展示状态控制。
 *
 * 设计要点：
 * - 仅负责 UI 相关工作：模板加载、TurboX 绑定、容器显隐、刷新展示
 * - 通过 [isReady] 控制刷新展示
 */
class CartBottomPresenter(private val dxBottomView: ViewGroup) {

    /**
     * The event names can be read from outside but not changed. templateName is the fallback when
     * CargoPageHelper.getBottomConfigName() gives a null or empty name.
     */
    companion object {
        var bottomSelectEvent = "bottomSelect"
            private set
        var confirmClickEvent = "confirmClick"
            private set
        private var templateName = "template_cart_bottom_view_android"
    }

    // TurboX 模板绑定用的 key
    private val isSelectedKey = "isSelected"
    private val totalMoneyTextKey = "totalMoneyText"
    private val kindTextKey = "kindText"
    private val countTextKey = "countText"
    private val carriageFeeTextKey = "carriageFeeText"
    private val confirmEnableKey = "confirmEnable"
    private val confirmTextKey = "confirmText"
    private val showConfirmInfoKey = "showConfirmInfo"
    private val selectedTextKey = "selectedText"

    var turboxManager: TurboxManager = TurboxManager()
        private set
    private var subscription: Subscription? = null
    var stateFlags: CartViewState = CartViewState()
        private set

    val isReady: Boolean
        get() = stateFlags.isReady

    fun loadBottomView() {
        // Once the container has any child, no second fetch is started.
        if (hasContainerChildren()) return
        val bottomTemplateName = CargoPageHelper.getBottomConfigName()
        // TextUtils.isEmpty treats both null and "" as missing.
        val finalTemplateName = if (!TextUtils.isEmpty(bottomTemplateName)) bottomTemplateName else templateName
        val viewObservable: Observable<View?>? = turboxManager.fetchViewAsync(
            dxBottomView.context,
            dxBottomView,
            finalTemplateName,
            false,
            false
        )
        // Only onNext is overridden, so if the load fails dataReady stays false and no refresh
        // ever runs.
        subscription = viewObservable?.subscribe(object : DefaultErrorSubscriber<View?>() {
            override fun onNext(view: View?) {
                super.onNext(view)
                stateFlags.setDataReady(true)
                turboxManager.bind(JSONObject().apply {
                    put(selectedTextKey, "全选")
                }, false)
                // This covers the case where the bar was made visible before the template arrived.
                refreshIfShown()
            }
        })
    }

    private fun refreshIfShown() {
        if (!stateFlags.isReady) return
        turboxManager.onAppear(0)
    }

    fun refreshIfVisible() {
        refreshIfShown()
    }

    fun hasContainerChildren(): Boolean {
        return dxBottomView.childCount > 0
    }

    fun setBottomVisibility(visibility: Int) {
        dxBottomView.visibility = visibility
        // 视图显隐会影响 ready 判定
        stateFlags.setViewReady(visibility == View.VISIBLE)
        // Any value other than VISIBLE, such as GONE or INVISIBLE, clears viewReady, so this
        // refresh then does nothing.
        refreshIfShown()
    }

    fun setConfirmInfoVisible(visibility: Int) {
        turboxManager.bind(JSONObject().apply {
            put(showConfirmInfoKey, visibility == View.VISIBLE)
        }, false)
    }

    fun updateSummary(kindCount: Int, count: Int, carriageFeeText: String?) {
        val safeCarriageFeeText = carriageFeeText ?: "不含券优惠和运费"
        turboxManager.bind(JSONObject().apply {
            // With kindCount 3 and count 12, the bar receives "3种" and "12件". String.format uses
            // the default locale.
            put(kindTextKey, String.format("%d种", kindCount))
            put(countTextKey, String.format("%d件", count))
            put(carriageFeeTextKey, safeCarriageFeeText)
        }, false)
    }

    fun setTotalMoney(amount: String) {
        turboxManager.bind(JSONObject().apply {
            put(totalMoneyTextKey, amount)
        }, false)
    }

    fun setConfirmText(text: String) {
        turboxManager.bind(JSONObject().apply {
            put(confirmTextKey, text)
        }, false)
    }

    fun setSelectedState(isSelected: Boolean) {
        turboxManager.bind(JSONObject().apply {
            // The selection flag is sent as the string "true" or "false", unlike confirmEnable,
            // which is sent as a Boolean.
            put(isSelectedKey, isSelected.toString())
        }, false)
    }

    fun setConfirmEnabled(enabled: Boolean) {
        turboxManager.bind(JSONObject().apply {
            put(confirmEnableKey, enabled)
        }, false)
    }

    fun destroy() {
        subscription?.unsubscribe()
        turboxManager.release()
    }
}
