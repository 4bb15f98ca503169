/*
 * Creates the remind tip as a DX card through the page cache, adds it to the container once, and
 * binds JSON to it on demand. bindTipData creates the view first if it does not exist yet.
 */
package d.c.f.e0.cart.view

import android.view.View
import android.view.ViewGroup
import app.card.CardRenderer
import cargo.dx.config.DxPageCache
import com.alibaba.fastjson.JSONObject

/**
 * 负责“提醒 Tip 区”DX 组件的创建与展示。
 */
class CartRemindTipPresenter(
    private var container: ViewGroup,
    private var pageManager: DxPageCache
) {
    private var tipView: View? = null
    private var tipComponent: CardRenderer? = null

    val hasContainerChildren: Boolean
        get() = container.childCount > 0

    fun showRemindTip() {
        // Any existing child makes this return, so the card is added to the container at most
        // once.
        if (hasContainerChildren) return
        tipComponent = pageManager.createDxManager("lst_cart_remind_tip_view")
        tipView = tipComponent?.createView(container.context)?.apply {
            container.addView(this)
        }
    }

    fun bindTipData(jsonObject: JSONObject) {
        showRemindTip()
        // Binding is skipped without notice if the manager or its view could not be created.
        val view = tipView ?: return
        val component = tipComponent ?: return
        component.bindData(view, jsonObject, 0)
    }

    fun setContainerVisibility(visibility: Int) {
        container.visibility = visibility
        if (container.visibility == View.VISIBLE) {
            tipComponent?.onPositionChanged(0)
        }
    }
}
